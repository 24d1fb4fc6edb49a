/*
 * Part of the backend stand-in (see BackendServer): complaints: adding one, and resolving one (SIM change, box replacement).
 */
package backend;

class ComplaintRoutes {
    void register(BackendServer server) {
    }
}
