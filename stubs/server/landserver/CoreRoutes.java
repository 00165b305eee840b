// Stand-in for the app's backend server (stubs/server): the routes that are not one task module's.
package landserver;

/** Registers login, user, region, dictionary, config, log, upload, common-util and map server routes. */
final class CoreRoutes {
    private CoreRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    static void register(LandServer s) {
        LoginRoutes.register(s);
        RegionRoutes.register(s);
        MobileRoutes.register(s);
        CommonUtilRoutes.register(s);
        MapRoutes.register(s);
        BurstRoutes.register(s);
    }
}
