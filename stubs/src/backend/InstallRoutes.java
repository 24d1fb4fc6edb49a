/*
 * Part of the backend stand-in (see BackendServer): the box installation wizard (customers' vehicles, vehicle types, the submission).
 */
package backend;

class InstallRoutes {
    void register(BackendServer server) {
    }
}
