/*
 * Part of the backend stand-in (see BackendServer): complaints: adding one, and resolving one (SIM change, box replacement).
 * Tables: "tickets" (rows of the tickets area's shape; a complaint is tickettype "1" with its box in complainbbid),
 * "simaliases" (seeded by backend/complaints.json) {aliasno, simmobileno, bbid: the box the SIM went into, "" while free},
 * "boxreplacements" {Ticketno, bbid, newbbidid, boxReplacementReason, serviceengneer, date}, and the shared "customers",
 * "vehicles" (a vehicle's MobileNo is its box's SIM number), "devices" and "engineers".
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class ComplaintRoutes {
    private Store store;

    void register(BackendServer server) {
        store = server.store;
        store.load("backend/complaints.json");

        // BlackboxInstallation/Updatecomplainstatus?custid=..&bbid=..&comment=..&username=.. : opens a complaint ticket on
        // the customer's vehicle with that box, assigned to the engineer who filed it; replies the ticket number, or "0"
        // when the customer has no vehicle with that box.
        server.on("BlackboxInstallation/Updatecomplainstatus", request -> {
            JsonObject customer = store.find("customers", "CustId", request.param("custid").trim());
            JsonObject vehicle = store.find("vehicles", "BBID", request.param("bbid").trim());
            if (customer == null || vehicle == null
                    || !vehicle.get("CustId").getAsString().equals(customer.get("CustId").getAsString())) {
                return "0";
            }
            JsonObject engineer = store.find("engineers", "UserName", request.param("username"));
            JsonObject device = store.find("devices", "IMEI", vehicle.get("BBID").getAsString());
            JsonObject ticket = new JsonObject();
            ticket.addProperty("Id", String.valueOf(next("Id", "")));
            ticket.addProperty("TicketNo", "Tkt" + next("TicketNo", "Tkt"));
            ticket.addProperty("tickettype", "1");
            ticket.addProperty("TicketType", "Complaint");
            ticket.addProperty("TicketStatus", "Open");
            ticket.addProperty("enggid", engineer == null ? "" : engineer.get("EmpId").getAsString());
            ticket.addProperty("Createdby", request.param("username"));
            ticket.addProperty("CreatedDate", now());
            ticket.addProperty("comment", request.param("comment"));
            ticket.addProperty("custid", customer.get("CustId").getAsString());
            ticket.addProperty("VehicleName", vehicle.get("VehicleName").getAsString());
            ticket.addProperty("complainbbid", vehicle.get("BBID").getAsString());
            ticket.addProperty("Location", device != null && device.has("Location")
                    ? device.get("Location").getAsString() : customer.get("Address").getAsString());
            ticket.addProperty("lat", "null");
            ticket.addProperty("lng", "null");
            store.table("tickets").add(ticket);
            return ticket.get("TicketNo").getAsString();
        });

        // BlackboxInstallation/GetAliasNobySearch?search=.. : the free SIMs whose alias contains the text.
        server.on("BlackboxInstallation/GetAliasNobySearch", request -> {
            JsonArray reply = new JsonArray();
            for (JsonElement row : store.table("simaliases")) {
                JsonObject alias = row.getAsJsonObject();
                if (alias.get("bbid").getAsString().isEmpty()
                        && CoreRoutes.contains(alias.get("aliasno").getAsString(), request.param("search"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("aliasno", alias.get("aliasno").getAsString());
                    item.addProperty("simmobileno", alias.get("simmobileno").getAsString());
                    reply.add(item);
                }
            }
            return reply;
        });

        // BlackboxInstallation/UpdateBBSimInfo?CurrentSimno=..&bbid=..&AliasNo=..&NewSimNo=..&ServiceEng=..&... : puts the
        // free SIM of that alias into the box: the vehicle's SIM number becomes the new one. "1" when done, "0" when the
        // box, its current SIM or the free alias with that number does not match.
        server.on("BlackboxInstallation/UpdateBBSimInfo", request -> {
            JsonObject vehicle = store.find("vehicles", "BBID", request.param("bbid").trim());
            JsonObject alias = store.find("simaliases", "aliasno", request.param("AliasNo").trim());
            if (vehicle == null || alias == null || !alias.get("bbid").getAsString().isEmpty()
                    || !alias.get("simmobileno").getAsString().equals(request.param("NewSimNo").trim())
                    || !vehicle.get("MobileNo").getAsString().equals(request.param("CurrentSimno").trim())) {
                return "0";
            }
            alias.addProperty("bbid", vehicle.get("BBID").getAsString());
            vehicle.addProperty("MobileNo", alias.get("simmobileno").getAsString());
            return "1";
        });

        // BlackboxInstallation/ReplaceBlackBox {bbid, Ticketno, newbbidid, custid, boxReplacementReason, serviceengneer, ...} :
        // the customer's vehicle gets the new box, which must be a known box fitted to no vehicle, and the complaint ticket
        // is closed. Refused (an error reply) otherwise.
        server.on("BlackboxInstallation/ReplaceBlackBox", request -> {
            String oldBox = request.param("bbid").trim();
            String newBox = request.param("newbbidid").trim();
            JsonObject vehicle = store.find("vehicles", "BBID", oldBox);
            if (vehicle == null || !vehicle.get("CustId").getAsString().equals(request.param("custid").trim())) {
                throw new IllegalArgumentException("No vehicle of customer " + request.param("custid") + " has box " + oldBox);
            }
            if (store.find("devices", "IMEI", newBox) == null || store.find("vehicles", "BBID", newBox) != null) {
                throw new IllegalArgumentException("Box " + newBox + " is unknown or already installed");
            }
            if (request.param("boxReplacementReason").trim().isEmpty()) {
                throw new IllegalArgumentException("A reason for the replacement is required");
            }
            vehicle.addProperty("BBID", newBox);
            JsonObject ticket = store.find("tickets", "TicketNo", request.param("Ticketno").trim());
            if (ticket != null) {
                ticket.addProperty("TicketStatus", "Task Completed");
                ticket.addProperty("completiondate", now());
            }
            JsonObject replacement = new JsonObject();
            for (String key : new String[]{"Ticketno", "bbid", "newbbidid", "boxReplacementReason", "serviceengneer"}) {
                replacement.addProperty(key, request.param(key).trim());
            }
            replacement.addProperty("date", now());
            store.table("boxreplacements").add(replacement);
            return "1";
        });
    }

    /** One more than the highest number among the tickets' values of that key (after the prefix). */
    private int next(String key, String prefix) {
        int max = 0;
        for (JsonElement row : store.table("tickets")) {
            JsonElement value = row.getAsJsonObject().get(key);
            if (value != null && value.getAsString().matches(prefix + "\\d+")) {
                max = Math.max(max, Integer.parseInt(value.getAsString().substring(prefix.length())));
            }
        }
        return max + 1;
    }

    private static String now() {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH).format(new Date());
    }
}
