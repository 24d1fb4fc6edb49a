/*
 * Part of the backend stand-in (see BackendServer): fuel rod calibration.
 */
package backend;

class FuelRoutes {
    void register(BackendServer server) {
    }
}
