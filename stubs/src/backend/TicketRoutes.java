/*
 * Part of the backend stand-in (see BackendServer): tickets, orders and their products, tools, places (the Tickets screen and Home).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class TicketRoutes {
    /** The app's date format for tickets (12-hour clock, English AM/PM). */
    static final String DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";
    static final String COMPLETED = "Task Completed";

    void register(BackendServer server) {
        final Store store = server.store;
        store.load("backend/tickets.json");

        // Each installation ticket's deadline is the seed's hour count from the server's start.
        long now = System.currentTimeMillis();
        for (JsonElement row : store.table("tickets")) {
            JsonObject ticket = row.getAsJsonObject();
            if (ticket.has("TodateInHours")) {
                ticket.addProperty("Todate", format(now + (long) (ticket.get("TodateInHours").getAsDouble() * 3_600_000L)));
            }
        }

        // BlackboxInstallation/Getdetailsoftickert?enggid=..[&tickettype=1|2] : the engineer's tickets.
        // tickettype 2: all installation tickets (completed ones too); 1: the open complaints;
        // no tickettype: the completed tickets of both types.
        server.on("BlackboxInstallation/Getdetailsoftickert", request -> {
            String type = request.param("tickettype");
            JsonArray reply = new JsonArray();
            for (JsonObject ticket : store.where("tickets", "enggid", request.param("enggid"))) {
                boolean completed = COMPLETED.equals(text(ticket, "TicketStatus"));
                if (type.equals("2") && text(ticket, "tickettype").equals("2")) {
                    reply.add(installation(store, ticket));
                } else if (type.equals("1") && text(ticket, "tickettype").equals("1") && !completed) {
                    reply.add(complaint(ticket));
                } else if (type.isEmpty() && completed) {
                    reply.add(completed(store, ticket));
                }
            }
            return reply;
        });

        // BlackboxInstallation/GetProductdetails?Orderid=..&type=1|2 : the order's products with
        // their counts (pending = total - installed); type 1 black-box items with capitalised keys,
        // type 2 add-ons with lower-case keys. An unknown order has none.
        server.on("BlackboxInstallation/GetProductdetails", request -> {
            JsonArray reply = new JsonArray();
            JsonObject order = store.find("orders", "Orderid", request.param("Orderid"));
            if (order == null) {
                return reply;
            }
            for (JsonElement row : order.getAsJsonArray("products")) {
                JsonObject product = row.getAsJsonObject();
                if (!product.get("type").getAsString().equals(request.param("type"))) {
                    continue;
                }
                int total = product.get("total").getAsInt();
                int installed = product.get("installed").getAsInt();
                JsonObject item = new JsonObject();
                boolean blackBox = request.param("type").equals("1");
                item.addProperty(blackBox ? "Product" : "productname", product.get("name").getAsString());
                item.addProperty(blackBox ? "Total" : "total", total);
                item.addProperty(blackBox ? "Installed" : "installed", installed);
                item.addProperty(blackBox ? "Pending" : "pending", total - installed);
                reply.add(item);
            }
            return reply;
        });

        // BlackboxInstallation/gettoolkit?sensortype=.. : the tools an installation of that sensor needs.
        server.on("BlackboxInstallation/gettoolkit", request -> {
            JsonArray reply = new JsonArray();
            for (JsonObject tool : store.where("toolkit", "sensortype", request.param("sensortype"))) {
                JsonObject item = new JsonObject();
                item.addProperty("SNO", tool.get("SNO").getAsString());
                item.addProperty("ToolName", tool.get("ToolName").getAsString());
                reply.add(item);
            }
            return reply;
        });

        // BlackboxInstallation/Getlocationchange {location, lat, longi, ticketid (the ticket's Id)} :
        // stores the new location on the ticket.
        server.on("BlackboxInstallation/Getlocationchange", request -> {
            JsonObject ticket = ticket(store, "Id", request.param("ticketid"));
            ticket.addProperty("Location", request.param("location"));
            ticket.addProperty("lat", request.param("lat"));
            ticket.addProperty("lng", request.param("longi"));
            JsonObject reply = new JsonObject();
            reply.addProperty("Status", "1");
            reply.addProperty("Message", "Location updated");
            return reply;
        });

        // BlackboxInstallation/Getnoticationandsmsforclient?ticketid=.. (the ticket's Id) : records
        // the message sent to the ticket's customer that the engineer has started.
        server.on("BlackboxInstallation/Getnoticationandsmsforclient", request -> {
            JsonObject ticket = ticket(store, "Id", request.param("ticketid"));
            JsonObject customer = store.find("customers", "CustId", text(ticket, "custid"));
            JsonObject notification = new JsonObject();
            notification.addProperty("ticketid", text(ticket, "Id"));
            notification.addProperty("mobile", customer == null ? "" : customer.get("Mobile").getAsString());
            notification.addProperty("message", "Our engineer has started work on ticket " + text(ticket, "TicketNo") + ".");
            store.table("notifications").add(notification);
            return notification;
        });

        // BlackboxInstallation/updateticketstatus?ticketid=..(TicketNo)&enggid=..(user name)&image=.. :
        // closes the ticket; it then shows among the completed ones.
        server.on("BlackboxInstallation/updateticketstatus", request -> {
            JsonObject ticket = ticket(store, "TicketNo", request.param("ticketid"));
            ticket.addProperty("TicketStatus", COMPLETED);
            ticket.addProperty("completiondate", format(System.currentTimeMillis()));
            ticket.addProperty("closedby", request.param("enggid"));
            ticket.addProperty("boxinstallproof", request.param("image"));
            JsonObject reply = new JsonObject();
            reply.addProperty("Status", "1");
            reply.addProperty("Message", "Ticket " + text(ticket, "TicketNo") + " closed");
            return reply;
        });

        // place/autocomplete/json?input=..&components=country:xx : stands in for the Places
        // Autocomplete web service; the place names containing the text, in that country.
        server.on("place/autocomplete/json", request -> {
            String country = request.param("components").replaceFirst("^country:", "");
            JsonArray predictions = new JsonArray();
            for (JsonElement row : store.table("places")) {
                JsonObject place = row.getAsJsonObject();
                if (!request.param("input").trim().isEmpty()
                        && CoreRoutes.contains(place.get("description").getAsString(), request.param("input"))
                        && (country.isEmpty() || place.get("country").getAsString().equalsIgnoreCase(country))) {
                    JsonObject prediction = new JsonObject();
                    // Each prediction carries only its description, and no API key is checked; the
                    // real Places Autocomplete web service requires a key and also returns fields
                    // such as place_id, terms and structured_formatting for each prediction.
                    prediction.addProperty("description", place.get("description").getAsString());
                    predictions.add(prediction);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("predictions", predictions);
            reply.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
            return reply;
        });
    }

    private static JsonObject installation(Store store, JsonObject ticket) {
        JsonObject item = common(ticket);
        item.addProperty("Instalbbid", text(ticket, "Instalbbid"));
        customer(store, ticket, item);
        item.addProperty("Id", text(ticket, "Id"));
        item.addProperty("Fromdate", text(ticket, "Fromdate"));
        item.addProperty("Todate", text(ticket, "Todate"));
        return item;
    }

    private static JsonObject complaint(JsonObject ticket) {
        JsonObject item = common(ticket);
        item.addProperty("complainbbid", text(ticket, "complainbbid"));
        return item;
    }

    private static JsonObject completed(Store store, JsonObject ticket) {
        JsonObject item = common(ticket);
        customer(store, ticket, item);
        for (String key : new String[]{"Createdby", "email", "completiondate", "sensortype", "boxinstallproof",
                "Installproof", "clusterverified"}) {
            item.addProperty(key, text(ticket, key));
        }
        return item;
    }

    /** The keys every ticket list has. */
    private static JsonObject common(JsonObject ticket) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"CreatedDate", "Location", "TicketNo", "TicketType", "VehicleName", "TicketStatus",
                "custid", "lat", "lng"}) {
            item.addProperty(key, text(ticket, key));
        }
        return item;
    }

    /** The ticket's customer's name and phone from the customers table. */
    private static void customer(Store store, JsonObject ticket, JsonObject item) {
        JsonObject customer = store.find("customers", "CustId", text(ticket, "custid"));
        item.addProperty("Customername", customer == null ? "" : customer.get("Name").getAsString());
        item.addProperty("phoneno", customer == null ? "" : customer.get("Mobile").getAsString());
    }

    private static JsonObject ticket(Store store, String key, String value) {
        JsonObject ticket = store.find("tickets", key, value);
        if (ticket == null) {
            throw new IllegalArgumentException("No ticket with " + key + " " + value);
        }
        return ticket;
    }

    private static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String format(long time) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date(time));
    }
}
