/*
 * Part of the backend stand-in (see BackendServer): SIM pre-activation requests.
 */
package backend;

class SimRoutes {
    void register(BackendServer server) {
    }
}
