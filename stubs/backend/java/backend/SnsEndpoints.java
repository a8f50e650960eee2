// Backend stand-in: circles, posts, dynamics and nearby people.
package backend;

final class SnsEndpoints {

    private SnsEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
