/*
 * Part of the backend stand-in (see BackendServer): devices' live status and the add-on sensors of the installation wizard.
 */
package backend;

class DeviceRoutes {
    void register(BackendServer server) {
    }
}
