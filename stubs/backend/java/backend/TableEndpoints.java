// Backend stand-in: tables (拼桌) and their voice rooms.
package backend;

final class TableEndpoints {

    private TableEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
