// Backend stand-in: bar shopping (goods, carts, coupons) and orders, refunds, appraisals.
package backend;

final class OrderEndpoints {

    private OrderEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
