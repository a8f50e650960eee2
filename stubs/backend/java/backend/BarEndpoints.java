// Backend stand-in: bars, seat booking and paying for others.
package backend;

final class BarEndpoints {

    private BarEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
