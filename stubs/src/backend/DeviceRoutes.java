/*
 * Part of the backend stand-in (see BackendServer): devices' live status and the add-on sensors of the installation wizard.
 * Tables (seeded by backend/devices.json): "devices" {IMEI, MinutesSinceData (absent: never reported), GSMSignal, BatteryLevel,
 * Location, Ignition, EmergencyStatus, VaahanserialNo, chassisNumber, AuxIP3/AuxIP4 (what holds the aux input, "" when free),
 * Immobilizer, and the sensor settings the activations record}; "fueldata" {IMEI, MinutesAgo, FuelLevel, Speed}: a box's fuel
 * readings, dated relative to now; "fuelserials" {orderid, SerialNo, bbid (the box it went into, "" while free)}.
 * The box's raw packets, read by "Check data" through GetfeatureValue, are the addons area's ("addonreadings", type "").
 * Every activation lowers the product's pending count on the order (the tickets area's "orders", see lowerPending).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class DeviceRoutes {
    /** The dates the app sends (MM/dd/yyy hh:mm:ss a) and the server's own. */
    private static final String DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";
    /** A change of at least this many litres between two readings is a drain or a filling. */
    private static final double FUEL_STEP = 5.0;

    private Store store;

    void register(BackendServer server) {
        store = server.store;
        store.load("backend/devices.json");

        // BlackboxInstallation/Getvehicledata {"IMEI"} : the box's live status. Valid when the box is known and has reported.
        server.on("BlackboxInstallation/Getvehicledata", request -> {
            JsonObject device = store.find("devices", "IMEI", request.param("IMEI").trim());
            JsonObject aaData = new JsonObject();
            if (device == null) {
                aaData.addProperty("Message", "Invalid IMEI number, device not found.");
                aaData.addProperty("DeviceValid", "0");
                aaData.addProperty("validmessage", "Device not found");
            } else if (!device.has("MinutesSinceData")) {
                aaData.addProperty("Message", "Device has not sent any data yet, please check its power and SIM.");
                aaData.addProperty("DeviceValid", "0");
                aaData.addProperty("validmessage", "Device not reporting");
            } else {
                aaData.addProperty("Message", "Device is reporting.");
                aaData.addProperty("DeviceValid", "1");
                aaData.addProperty("validmessage", "Valid device");
                long since = device.get("MinutesSinceData").getAsLong();
                aaData.addProperty("DateTime", format(new Date(new Date().getTime() - since * 60_000)));
                for (String key : new String[]{"GSMSignal", "BatteryLevel", "Location", "chassisNumber"}) {
                    if (device.has(key)) {
                        aaData.add(key, device.get(key));
                    }
                }
            }
            aaData.addProperty("VaahanserialNo", value(device, "VaahanserialNo"));
            aaData.addProperty("Ignition", value(device, "Ignition"));
            aaData.addProperty("EmergencyStatus", value(device, "EmergencyStatus"));
            JsonObject reply = new JsonObject();
            reply.add("aaData", aaData);
            return reply;
        });

        // service/GetFuelRodSerialAddon?orderid=.. : the order's fuel rod serials not yet fitted to a box.
        server.on("service/GetFuelRodSerialAddon", request -> {
            JsonArray reply = new JsonArray();
            for (JsonObject serial : store.where("fuelserials", "orderid", request.param("orderid").trim())) {
                if (serial.get("bbid").getAsString().isEmpty()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("SerialNo", serial.get("SerialNo").getAsString());
                    reply.add(item);
                }
            }
            return reply;
        });

        // service/InstallAddOn {bbid, FRSID, orderID, Tankshape, Height, Diameter, Length, MinFreq, MaxFreq, LevelinLtr, ...} :
        // fits the order's rod to the box with the tank's calibration. A resend updates the calibration; the first one
        // lowers the order's pending fuel rod.
        server.on("service/InstallAddOn", request -> {
            JsonObject device = device(request.param("bbid"));
            String orderId = request.param("orderID").trim();
            JsonObject serial = null;
            for (JsonObject row : store.where("fuelserials", "orderid", orderId)) {
                if (row.get("SerialNo").getAsString().equals(request.param("FRSID").trim())) {
                    serial = row;
                }
            }
            String fitted = serial == null ? "" : serial.get("bbid").getAsString();
            if (serial == null || !(fitted.isEmpty() || fitted.equals(device.get("IMEI").getAsString()))) {
                throw new IllegalArgumentException("Fuel rod serial not free on order " + orderId);
            }
            if (fitted.isEmpty()) {
                lowerPending(orderId, "Fuel Rod Sensor", "Fuel Sensor Rod");
                serial.addProperty("bbid", device.get("IMEI").getAsString());
            }
            JsonObject rod = new JsonObject();
            for (String key : new String[]{"FRSID", "Tankshape", "Height", "Diameter", "Length", "MinFreq", "MaxFreq",
                    "LevelinLtr", "ServiceEng"}) {
                rod.addProperty(key, request.param(key).trim());
            }
            device.add("FuelRod", rod);
            return status("1", "Fuel rod installed");
        });

        // CustomAPI/FuelDataGraph?vehicleId=..&beginDate=..&endDate=.. : the box's fuel readings in the window, oldest first.
        server.on("CustomAPI/FuelDataGraph", request -> {
            JsonArray reply = new JsonArray();
            for (JsonObject reading : readings(request.param("vehicleId"), request.param("beginDate"), request.param("endDate"))) {
                JsonObject item = new JsonObject();
                item.addProperty("FuelLevel", reading.get("FuelLevel").getAsString());
                item.addProperty("Speed", reading.get("Speed").getAsString());
                item.addProperty("DataDate", format(dated(reading)));
                reply.add(item);
            }
            return reply;
        });

        // BlackboxInstallation/verifyFuelDrain?boxId=..&beginDate=..&endDate=..&type=d|f : status "1" when the window's
        // readings show a drain (d: a drop) or a filling (f: a rise) of at least FUEL_STEP litres, else "0".
        server.on("BlackboxInstallation/verifyFuelDrain", request -> {
            boolean drain = request.param("type").equals("d");
            String found = "0";
            Double last = null;
            for (JsonObject reading : readings(request.param("boxId"), request.param("beginDate"), request.param("endDate"))) {
                double level = Double.parseDouble(reading.get("FuelLevel").getAsString());
                if (last != null && (drain ? last - level : level - last) >= FUEL_STEP) {
                    found = "1";
                }
                last = level;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", found);
            return reply;
        });

        // service/GetActivateFuleMilkLid {bbid, mode, lidStatus 1 fuel/2 milk/3 both, AuxIP 1 input 3/2 input 4/3 both,
        // fuelSensor, MilkSensor (1/2 per lid when both), orderid} : output "1" and the inputs taken by the lids,
        // or output "0" when an input they need is already taken.
        server.on("service/GetActivateFuleMilkLid", request -> {
            JsonObject device = device(request.param("bbid"));
            String lidStatus = request.param("lidStatus");
            List<String[]> wanted = new ArrayList<>(); // {lid, input key}
            if (lidStatus.equals("3")) {
                wanted.add(new String[]{"Fuel Lid", input(request.param("fuelSensor"))});
                wanted.add(new String[]{"Milk Lid", input(request.param("MilkSensor"))});
            } else {
                String lid = lidStatus.equals("1") ? "Fuel Lid" : lidStatus.equals("2") ? "Milk Lid" : null;
                String auxIp = request.param("AuxIP");
                if (auxIp.equals("1") || auxIp.equals("3")) {
                    wanted.add(new String[]{lid, "AuxIP3"});
                }
                if (auxIp.equals("2") || auxIp.equals("3")) {
                    wanted.add(new String[]{lid, "AuxIP4"});
                }
            }
            JsonObject reply = new JsonObject();
            boolean free = !wanted.isEmpty();
            for (String[] want : wanted) {
                free &= want[0] != null && want[1] != null && device.get(want[1]).getAsString().isEmpty();
            }
            if (!free) {
                reply.addProperty("output", "0");
                return reply;
            }
            for (String[] want : wanted) {
                device.addProperty(want[1], want[0]);
            }
            if (!lidStatus.equals("2")) {
                lowerPending(request.param("orderid"), "Fuel Lid Sensor");
            }
            if (!lidStatus.equals("1")) {
                lowerPending(request.param("orderid"), "Milk Lid Sensor");
            }
            reply.addProperty("output", "1");
            return reply;
        });

        // service/ActivateTempratureSensor?orderid=..&bbid=..&offsetVal=.. : records the offset (a number).
        server.on("service/ActivateTempratureSensor", request -> {
            JsonObject device = device(request.param("bbid"));
            device.addProperty("TempOffset", Double.parseDouble(request.param("offsetVal")));
            lowerPending(request.param("orderid"), "Temperature Sensor", "Refrigration Sensor");
            return status("1", "Temperature sensor activated");
        });

        // service/ChangeAcStatus?orderid=..&bbid=..&status=1
        server.on("service/ChangeAcStatus", request -> {
            device(request.param("bbid")).addProperty("AcStatus", request.param("status"));
            lowerPending(request.param("orderid"), "A/C On Off Status");
            return status("1", "AC sensor activated");
        });

        // service/ChangeDumperLidStatus?orderid=..&bbid=..&status=69&dumpertype=..&typeIn=..&typeOut=.. : the mode must be
        // one of default (69/0/0) or in/out (0/75/76).
        server.on("service/ChangeDumperLidStatus", request -> {
            JsonObject device = device(request.param("bbid"));
            String mode = request.param("dumpertype") + "/" + request.param("typeIn") + "/" + request.param("typeOut");
            if (!mode.equals("69/0/0") && !mode.equals("0/75/76")) {
                throw new IllegalArgumentException("Unknown dumper lid mode " + mode);
            }
            device.addProperty("DumperLid", mode);
            lowerPending(request.param("orderid"), "DumperLidSensor");
            return status("1", "Dumper lid sensor activated");
        });

        // service/ChangePanicAlertStatus?orderid=..&bbid=..&status=1&mobile=.. : the number alerted on panic (required).
        server.on("service/ChangePanicAlertStatus", request -> {
            JsonObject device = device(request.param("bbid"));
            if (request.param("mobile").trim().isEmpty()) {
                throw new IllegalArgumentException("A mobile number is required");
            }
            device.addProperty("PanicMobile", request.param("mobile").trim());
            lowerPending(request.param("orderid"), "Panic Button");
            return status("1", "Panic alert activated");
        });

        // service/GetImmobilizerStatus?bbid=.. : {"bbid", "status": "ON"|"OFF"} (status last: the app reads the last quoted text).
        server.on("service/GetImmobilizerStatus", request -> {
            JsonObject device = device(request.param("bbid"));
            JsonObject reply = new JsonObject();
            reply.addProperty("bbid", device.get("IMEI").getAsString());
            reply.addProperty("status", device.get("Immobilizer").getAsString());
            return reply;
        });

        // service/ChangeImmobilizerStatus?orderid=..&bbid=..&status=1 : status 1 turns the immobiliser ON, 0 OFF.
        server.on("service/ChangeImmobilizerStatus", request -> {
            JsonObject device = device(request.param("bbid"));
            device.addProperty("Immobilizer", request.param("status").equals("1") ? "ON" : "OFF");
            lowerPending(request.param("orderid"), "Immobilized Status", "Immobiliser");
            return status("1", "Immobiliser installed");
        });
    }

    /** The known box of that IMEI; an unknown one is refused (HTTP 500, which the app reads as not successful). */
    private JsonObject device(String imei) {
        JsonObject device = store.find("devices", "IMEI", imei.trim());
        if (device == null) {
            throw new IllegalArgumentException("Unknown box " + imei);
        }
        return device;
    }

    /** The box's fuel readings dated within [begin, end], oldest first. */
    private List<JsonObject> readings(String imei, String begin, String end) {
        Date from = parse(begin);
        Date to = parse(end);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject reading : store.where("fueldata", "IMEI", imei.trim())) {
            Date at = dated(reading);
            if (!at.before(from) && !at.after(to)) {
                rows.add(reading);
            }
        }
        rows.sort((a, b) -> dated(a).compareTo(dated(b)));
        return rows;
    }

    /**
     * Lowers by one the pending count (total - installed) of the order's first product of one of these names that is
     * still pending, in the tickets area's "orders" table {Orderid, products [{type, name, total, installed}]}.
     */
    private void lowerPending(String orderId, String... names) {
        JsonObject order = store.find("orders", "Orderid", orderId.trim());
        if (order == null) {
            return;
        }
        for (JsonElement row : order.getAsJsonArray("products")) {
            JsonObject product = row.getAsJsonObject();
            int installed = product.get("installed").getAsInt();
            if (Arrays.asList(names).contains(product.get("name").getAsString()) && installed < product.get("total").getAsInt()) {
                product.addProperty("installed", installed + 1);
                return;
            }
        }
    }

    private static Date dated(JsonObject reading) {
        return new Date(new Date().getTime() / 1000 * 1000 - (long) (reading.get("MinutesAgo").getAsDouble() * 60_000));
    }

    /** Lid input "1" is aux input 3, "2" aux input 4. */
    private static String input(String sensor) {
        return sensor.equals("1") ? "AuxIP3" : sensor.equals("2") ? "AuxIP4" : null;
    }

    private static String value(JsonObject device, String key) {
        return device == null || !device.has(key) ? "" : device.get(key).getAsString();
    }

    private static JsonObject status(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", status);
        reply.addProperty("Message", message);
        return reply;
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    private static Date parse(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad date " + date);
        }
    }
}
