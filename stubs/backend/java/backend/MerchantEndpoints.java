// Backend stand-in: the merchant side.
package backend;

final class MerchantEndpoints {

    private MerchantEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
