// Backend stand-in: web pages, app update, reports and sharing.
package backend;

final class MiscEndpoints {

    private MiscEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
