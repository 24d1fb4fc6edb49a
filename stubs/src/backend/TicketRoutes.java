/*
 * Part of the backend stand-in (see BackendServer): tickets, orders and their products, tools, places (the Tickets screen and Home).
 */
package backend;

class TicketRoutes {
    void register(BackendServer server) {
    }
}
