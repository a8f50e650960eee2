// Backend stand-in: the mine tab, profiles, settings, verification, VIP and levels.
package backend;

final class MineEndpoints {

    private MineEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
