// Backend stand-in: contacts, friends, follows, groups and system messages.
package backend;

final class ContactEndpoints {

    private ContactEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
