/*
 * Part of the backend stand-in (see BackendServer): fuel rod calibration. The server passes the
 * config commands to the box's fuel rod (the device stand-in device.FuelRod, one per box and rod
 * serial, attached by STARTFuelConfig) and keeps the recorded steps ("fuelcalib") and the tank
 * details ("fueltanks").
 */
package backend;

import com.google.gson.JsonObject;

import device.FuelRod;

import java.util.HashMap;
import java.util.Map;

class FuelRoutes {
    private final Map<String, FuelRod> rods = new HashMap<>();

    void register(BackendServer server) {
        final Store store = server.store;

        // misc/STARTFuelConfig?bbid=..&fuelID=.. : attaches the rod of a known box and puts it in config mode.
        server.on("misc/STARTFuelConfig", request -> {
            String box = request.param("bbid").trim(), serial = request.param("fuelID").trim();
            if (store.find("vehicles", "BBID", box) == null && store.find("devices", "IMEI", box) == null) {
                return result("Box " + box + " not found");
            }
            if (serial.isEmpty()) {
                return result("Please enter fuel rod serial no.");
            }
            rods.computeIfAbsent(box + "/" + serial, key -> new FuelRod(box, serial)).startConfig();
            return result(null);
        });

        // misc/getfuelcalib?bbid=..&fuelID=.. : reads the rod (which also publishes the reading).
        server.on("misc/getfuelcalib", request -> {
            FuelRod rod = rod(request);
            if (rod == null) {
                return result("Fuel config not started");
            }
            FuelRod.Reading reading = rod.read();
            JsonObject data = new JsonObject();
            data.addProperty("BBID", rod.boxId);
            data.addProperty("fuelsid", rod.serial);
            data.addProperty("UpdateConfig", rod.config());
            data.addProperty("liveInternalfreq", reading.freq);
            data.addProperty("liveinternalavgfreq", reading.avgFreq);
            data.addProperty("LiveImRLvL", reading.immersion);
            data.addProperty("EmptyTankFreq", rod.emptyFreq());
            data.addProperty("FullTankFreq", rod.fullFreq());
            data.addProperty("Status", rod.inConfig() ? "Config" : "Normal");
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply;
        });

        // misc/SETEMPTYTANK / misc/SETFULLTANK ?bbid=..&fuelID=.. : the rod takes its empty or full frequency.
        server.on("misc/SETEMPTYTANK", request -> {
            FuelRod rod = rod(request);
            if (rod == null || !rod.inConfig()) {
                return result("Fuel config not started");
            }
            rod.setEmpty();
            return result(null);
        });
        server.on("misc/SETFULLTANK", request -> {
            FuelRod rod = rod(request);
            if (rod == null || !rod.inConfig()) {
                return result("Fuel config not started");
            }
            rod.setFull();
            return result(null);
        });

        // misc/updatefuelcalib?bbid=..&fuelID=..&step=..&ltr=..&im=.. : records (or re-records) a step.
        server.on("misc/updatefuelcalib", request -> {
            FuelRod rod = rod(request);
            if (rod == null || !rod.inConfig()) {
                return result("Fuel config not started");
            }
            int step = Integer.parseInt(request.param("step"));
            JsonObject row = null;
            for (JsonObject each : store.where("fuelcalib", "BBID", rod.boxId)) {
                if (each.get("fuelsid").getAsString().equals(rod.serial) && each.get("step").getAsInt() == step) {
                    row = each;
                }
            }
            if (row == null) {
                row = new JsonObject();
                store.table("fuelcalib").add(row);
            }
            row.addProperty("BBID", rod.boxId);
            row.addProperty("fuelsid", rod.serial);
            row.addProperty("step", step);
            Double.parseDouble(request.param("ltr"));
            Double.parseDouble(request.param("im"));
            row.addProperty("ltr", request.param("ltr"));
            row.addProperty("im", request.param("im"));
            rod.recordStep(step);
            return result(null);
        });

        // misc/updateTankdetails {bbid, fuelsid, tanktype, tanklength, tankbreadth, tankheight, tanksize,
        // imlvl, fuellvl} : keeps the tank's details and its immersion/litres table.
        server.on("misc/updateTankdetails", request -> {
            String box = request.param("bbid"), serial = request.param("fuelsid");
            String[] im = request.param("imlvl").split(","), ltr = request.param("fuellvl").split(",");
            if (!rods.containsKey(box + "/" + serial)) {
                return result("Fuel config not started");
            }
            if (request.param("imlvl").isEmpty() || im.length != ltr.length) {
                return result("Immersion and fuel levels do not match");
            }
            JsonObject tank = tank(store, box, serial);
            if (tank == null) {
                tank = new JsonObject();
                store.table("fueltanks").add(tank);
            }
            for (String key : new String[]{"bbid", "fuelsid", "tanktype", "tanklength", "tankbreadth",
                    "tankheight", "tanksize", "imlvl", "fuellvl"}) {
                tank.addProperty(key, request.param(key));
            }
            tank.addProperty("Saved", "0");
            return result(null);
        });

        // misc/SAVETANKCALIB?bbid=..&fuelID=..&steps=.. : saves the calibration once every step is recorded.
        server.on("misc/SAVETANKCALIB", request -> {
            FuelRod rod = rod(request);
            JsonObject tank = rod == null ? null : tank(store, rod.boxId, rod.serial);
            if (tank == null || !rod.inConfig()) {
                return result("Tank details not updated");
            }
            int steps = Integer.parseInt(request.param("steps"));
            for (int step = 1; step <= steps; step++) {
                boolean recorded = false;
                for (JsonObject each : store.where("fuelcalib", "BBID", rod.boxId)) {
                    recorded |= each.get("fuelsid").getAsString().equals(rod.serial) && each.get("step").getAsInt() == step;
                }
                if (!recorded) {
                    return result("Step " + step + " not recorded");
                }
            }
            tank.addProperty("Saved", "1");
            tank.addProperty("steps", steps);
            return result(null);
        });

        // misc/STOPFuelConfig?bbid=..&fuelID=.. : takes the rod out of config mode.
        server.on("misc/STOPFuelConfig", request -> {
            FuelRod rod = rod(request);
            if (rod == null || !rod.inConfig()) {
                return result("Fuel config not started");
            }
            rod.stopConfig();
            return result(null);
        });
    }

    private FuelRod rod(BackendServer.Request request) {
        return rods.get(request.param("bbid").trim() + "/" + request.param("fuelID").trim());
    }

    private static JsonObject tank(Store store, String box, String serial) {
        for (JsonObject each : store.where("fueltanks", "bbid", box)) {
            if (each.get("fuelsid").getAsString().equals(serial)) {
                return each;
            }
        }
        return null;
    }

    /** {"data": "success"}, or "fail" with the Message the app shows. */
    private static JsonObject result(String failure) {
        JsonObject reply = new JsonObject();
        reply.addProperty("data", failure == null ? "success" : "fail");
        if (failure != null) {
            reply.addProperty("Message", failure);
        }
        return reply;
    }
}
