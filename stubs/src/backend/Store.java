/*
 * Part of the backend stand-in (see BackendServer): the in-memory store, a set of named tables
 * of JSON rows, seeded from the JSON files in stubs/data/backend/.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Store {
    private final JsonObject tables = new JsonObject();

    /** Adds the rows of a seed file's tables on the class path (e.g. "backend/accounts.json"). */
    public void load(String resource) {
        try (Reader reader = new InputStreamReader(Store.class.getClassLoader().getResourceAsStream(resource),
                StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                table(table.getKey()).addAll(table.getValue().getAsJsonArray());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Seed file " + resource + " unreadable", e);
        }
    }

    /** The rows of a table (created empty when missing). */
    public JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    /** The rows whose key holds the value, compared as strings. */
    public List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            JsonElement field = row.getAsJsonObject().get(key);
            if (field != null && !field.isJsonNull() && field.getAsString().equals(value)) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The first row whose key holds the value, or null. */
    public JsonObject find(String table, String key, String value) {
        List<JsonObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
