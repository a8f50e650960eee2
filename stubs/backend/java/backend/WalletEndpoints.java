// Backend stand-in: wallet, balance, coins, bank cards, pay password, gifts and the payment stand-in.
package backend;

final class WalletEndpoints {

    private WalletEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
