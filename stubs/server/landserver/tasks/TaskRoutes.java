// Stand-in for the app's backend server (stubs/server): registers the routes of every task module.
package landserver.tasks;

import landserver.LandServer;

/** The task modules' routes; called by the LandServer constructor. */
public final class TaskRoutes {
    private TaskRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void registerAll(LandServer s) {
        PatrolRoutes.register(s);
        NonFoodRoutes.register(s);
        TifRoutes.register(s);
        NonFarmRoutes.register(s);
        SupplyRoutes.register(s);
        ProtectRoutes.register(s);
        CheckPointRoutes.register(s);
        SurveyRoutes.register(s);
        FarmlandRoutes.register(s);
    }
}
