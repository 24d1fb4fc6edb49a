/*
 * Part of the backend stand-in (see BackendServer): Manage Add On (add-on types, readings, configuration).
 */
package backend;

class AddonRoutes {
    void register(BackendServer server) {
    }
}
