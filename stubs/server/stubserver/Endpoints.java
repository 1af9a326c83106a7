package stubserver;

/** Registers every endpoint of the stand-in server, area by area. */
final class Endpoints {

    private Endpoints() {
    }

    static void registerAll(StandInServer s) {
        Catalog.register(s);
        Accounts.register(s);
        Support.register(s);
        Orders.register(s);
        Seller.register(s);
        Marketers.register(s);
    }
}
