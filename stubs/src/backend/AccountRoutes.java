/*
 * Part of the backend stand-in (see BackendServer): the engineers' login.
 */
package backend;

import com.google.gson.JsonObject;

class AccountRoutes {
    void register(BackendServer server) {
        final Store store = server.store;
        store.load("backend/accounts.json");
        // PumaInstallapi/login?username=..&password=.. : Status "1" with the engineer's id, or "0" with a message.
        server.on("PumaInstallapi/login", request -> {
            JsonObject engineer = store.find("engineers", "UserName", request.param("username"));
            JsonObject reply = new JsonObject();
            if (engineer == null || !engineer.get("Password").getAsString().equals(request.param("password"))) {
                reply.addProperty("Status", "0");
                reply.addProperty("Message", "Invalid user name or password");
            } else {
                reply.addProperty("Status", "1");
                reply.addProperty("Message", "Login successful");
                reply.addProperty("EmpId", engineer.get("EmpId").getAsString());
                reply.addProperty("UserName", engineer.get("UserName").getAsString());
                reply.addProperty("Name", engineer.get("Name").getAsString());
            }
            return reply;
        });
    }
}
