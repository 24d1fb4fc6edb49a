/*
 * Part of the backend stand-in (see BackendServer): the box installation wizard (customers' vehicles, vehicle types, the submission).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class InstallRoutes {
    void register(BackendServer server) {
        final Store store = server.store;
        store.load("backend/install.json");

        // fmsapi/GetVehicleTypes : every vehicle type, {"typeId", "vehicleType"}.
        server.on("fmsapi/GetVehicleTypes", request -> {
            JsonArray reply = new JsonArray();
            for (JsonElement row : store.table("vehicleTypes")) {
                JsonObject type = row.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("typeId", type.get("typeId").getAsString());
                item.addProperty("vehicleType", type.get("vehicleType").getAsString());
                reply.add(item);
            }
            return reply;
        });

        // BlackboxInstallation/SubmitData {"custId", "dealerid", "subvehdocs": [{IMEI, VehName, Make, Model,
        // VehicleType, Image, Sensortype, SensorId, FuelImage, Ticketrefid, ...}]} : each box joins the
        // customer's vehicles under its registration, so the vehicle searches find it. Refused (an error
        // status) for an unknown customer, a missing IMEI or registration, or a box or registration already
        // installed.
        server.on("BlackboxInstallation/SubmitData", request -> {
            String custId = request.param("custId");
            if (store.find("customers", "CustId", custId) == null) {
                throw new IllegalArgumentException("Unknown customer " + custId);
            }
            JsonArray docs = request.body.has("subvehdocs") ? request.body.getAsJsonArray("subvehdocs") : new JsonArray();
            if (docs.size() == 0) {
                throw new IllegalArgumentException("No vehicle to install");
            }
            JsonArray saved = new JsonArray();
            for (JsonElement element : docs) {
                JsonObject doc = element.getAsJsonObject();
                String imei = text(doc, "IMEI");
                String registration = text(doc, "VehName");
                if (imei.isEmpty() || registration.isEmpty()) {
                    throw new IllegalArgumentException("IMEI and registration are required");
                }
                JsonObject installed = store.find("vehicles", "BBID", imei);
                if (installed != null) {
                    throw new IllegalArgumentException("Box " + imei + " is already installed in "
                            + installed.get("VehicleName").getAsString());
                }
                if (store.find("vehicles", "VehicleName", registration) != null) {
                    throw new IllegalArgumentException("Vehicle " + registration + " already has a box");
                }
                JsonObject device = store.find("devices", "IMEI", imei);
                JsonObject vehicle = new JsonObject();
                vehicle.addProperty("VehicleName", registration);
                vehicle.addProperty("BBID", imei);
                vehicle.addProperty("MobileNo", device == null ? "" : text(device, "MobileNo"));
                vehicle.addProperty("CustId", custId);
                for (String key : new String[]{"Make", "Model", "VehicleType", "Image", "Sensortype", "SensorId",
                        "FuelImage", "Ticketrefid"}) {
                    vehicle.addProperty(key, text(doc, key));
                }
                vehicle.addProperty("InstalledBy", request.param("dealerid"));
                store.table("vehicles").add(vehicle);
                saved.add(vehicle);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("Status", "1");
            reply.addProperty("Message", "Installation saved");
            reply.add("data", saved);
            return reply;
        });
    }

    private static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }
}
