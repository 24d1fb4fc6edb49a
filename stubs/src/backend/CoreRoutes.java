/*
 * Part of the backend stand-in (see BackendServer): the lookups that several screens share:
 * customers, vehicles with their boxes and SIM numbers, and image uploads.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Locale;

class CoreRoutes {
    void register(BackendServer server) {
        final Store store = server.store;
        store.load("backend/core.json");

        // adminapi/AutoCompleteCustomerList?query=.. : customers whose name contains the text.
        server.on("adminapi/AutoCompleteCustomerList", request -> {
            JsonArray reply = new JsonArray();
            for (JsonElement row : store.table("customers")) {
                JsonObject customer = row.getAsJsonObject();
                if (contains(customer.get("Name").getAsString(), request.param("query"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("Text", customer.get("Name").getAsString());
                    item.addProperty("Value", customer.get("CustId").getAsString());
                    reply.add(item);
                }
            }
            return reply;
        });

        // adminapi/Getsearchvehicle?query=.. : vehicles whose name contains the text.
        server.on("adminapi/Getsearchvehicle", request -> {
            JsonArray reply = new JsonArray();
            for (JsonElement row : store.table("vehicles")) {
                JsonObject vehicle = row.getAsJsonObject();
                if (contains(vehicle.get("VehicleName").getAsString(), request.param("query"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("MobileNo", vehicle.get("MobileNo").getAsString());
                    item.addProperty("VehicleName", vehicle.get("VehicleName").getAsString());
                    item.addProperty("BBID", vehicle.get("BBID").getAsString());
                    reply.add(item);
                }
            }
            return reply;
        });

        // BlackboxInstallation/getsimmobnoofdevice?bbid=.. : the box's SIM number, "-1" for an unknown box.
        server.on("BlackboxInstallation/getsimmobnoofdevice", request -> {
            JsonObject vehicle = store.find("vehicles", "BBID", request.param("bbid").trim());
            JsonObject reply = new JsonObject();
            reply.addProperty("aaData", vehicle == null ? "-1" : vehicle.get("MobileNo").getAsString());
            return reply;
        });

        // UploadImage {"Imagebase": base64} : stores the image, replies data.id and data.imagePath.
        server.on("UploadImage", request -> {
            byte[] image = Base64.getMimeDecoder().decode(request.param("Imagebase"));
            JsonArray images = store.table("images");
            String id = String.valueOf(images.size() + 1);
            JsonObject stored = new JsonObject();
            stored.addProperty("id", id);
            stored.addProperty("bytes", image.length);
            stored.addProperty("imagePath", "/uploads/image_" + id + ".jpg");
            images.add(stored);
            JsonObject reply = new JsonObject();
            reply.add("data", stored);
            return reply;
        });
    }

    static boolean contains(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.trim().toLowerCase(Locale.ROOT));
    }
}
