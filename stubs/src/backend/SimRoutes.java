/*
 * Part of the backend stand-in (see BackendServer): SIM pre-activation requests.
 */
package backend;

import com.google.gson.JsonObject;

class SimRoutes {
    void register(BackendServer server) {
        final Store store = server.store;

        // PumaInstallapi/Insertsimrequestforbox {loginname, IMEI: "id1,id2,.."} : records one SIM request per
        // box for the engineer (table "simrequests") and replies how many were recorded. An unknown engineer is refused.
        server.on("PumaInstallapi/Insertsimrequestforbox", request -> {
            JsonObject engineer = store.find("engineers", "UserName", request.param("loginname"));
            if (engineer == null) {
                throw new IllegalArgumentException("Unknown engineer: " + request.param("loginname"));
            }
            int recorded = 0;
            for (String imei : request.param("IMEI").split(",")) {
                if (!imei.trim().isEmpty()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("RequestId", store.table("simrequests").size() + 1);
                    row.addProperty("EmpId", engineer.get("EmpId").getAsString());
                    row.addProperty("loginname", engineer.get("UserName").getAsString());
                    row.addProperty("IMEI", imei.trim());
                    store.table("simrequests").add(row);
                    recorded++;
                }
            }
            return String.valueOf(recorded);
        });
    }
}
