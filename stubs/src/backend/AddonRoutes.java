/*
 * Part of the backend stand-in (see BackendServer): Manage Add On (add-on types, readings, configuration).
 * Tables (seeded by backend/addons.json): "addontypes" {id, feature}; "addonreadings" {bbid, type, the keys
 * that type's readings carry}, where type "" holds a box's raw packets; "addonconfigs" {bbid, sensortype, username}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class AddonRoutes {
    void register(BackendServer server) {
        final Store store = server.store;
        store.load("backend/addons.json");

        // BlackboxInstallation/getaddontable : the add-on types, aaData of {id, feature}.
        server.on("BlackboxInstallation/getaddontable", request -> {
            JsonArray aaData = new JsonArray();
            for (JsonElement row : store.table("addontypes")) {
                aaData.add(row.deepCopy());
            }
            JsonObject reply = new JsonObject();
            reply.add("aaData", aaData);
            return reply;
        });

        // BlackboxInstallation/GetfeatureValue?bbid=..&type=.. : the box's readings of that type, in the
        // keys the type's readings carry. Without a type (the device-data check sends none) the box's
        // raw packets, stored with type "".
        server.on("BlackboxInstallation/GetfeatureValue", request -> {
            JsonArray aaData = new JsonArray();
            for (JsonObject row : store.where("addonreadings", "bbid", request.param("bbid").trim())) {
                if (row.get("type").getAsString().equals(request.param("type").trim())) {
                    JsonObject reading = new JsonObject();
                    for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                        if (!field.getKey().equals("bbid") && !field.getKey().equals("type")) {
                            reading.add(field.getKey(), field.getValue().deepCopy());
                        }
                    }
                    aaData.add(reading);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("aaData", aaData);
            return reply;
        });

        // BlackboxInstallation/UpdateManageaddon?bbid=..&sensortype=..&username=.. : records the box's
        // configuration of that add-on type (replacing an earlier one); "1", or "0" for a box it doesn't know.
        server.on("BlackboxInstallation/UpdateManageaddon", request -> {
            String bbid = request.param("bbid").trim();
            if (bbid.isEmpty() || store.find("vehicles", "BBID", bbid) == null) {
                return "0";
            }
            JsonObject config = null;
            for (JsonObject row : store.where("addonconfigs", "bbid", bbid)) {
                if (row.get("sensortype").getAsString().equals(request.param("sensortype"))) {
                    config = row;
                }
            }
            if (config == null) {
                config = new JsonObject();
                config.addProperty("bbid", bbid);
                config.addProperty("sensortype", request.param("sensortype"));
                store.table("addonconfigs").add(config);
            }
            config.addProperty("username", request.param("username"));
            return "1";
        });
    }
}
