/*
 * Gives the base module a concrete application for tests, supplying the project-folder config and
 * counting login-page requests in a static field instead of opening a page; restart() runs a
 * second application start on the same base context.
 */
package com.jalleto.android.app.land.base;

import android.content.Context;

import com.jalleto.android.lib.base.BaseAppConfig;

/**
 * Test application: the concrete AppApplication the way the main app's ProjectApplication makes it
 * (project folder, login page), so the base part starts under Robolectric on its own.
 */
public class TestAppApplication extends AppApplication {
    /**
     * Static, so the count survives a restart() instance; nothing here resets it.
     */
    static int sLoginPageCount;

    @Override
    public void onCreate() {
        // FileProvider keeps the roots it found first per authority, in a static map that outlives a test; each test has
        // new storage folders
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        super.onCreate();
    }

    @Override
    public BaseAppConfig getAppConfig() {
        return new BaseAppConfig(Constants.PROJ_FOLDER);
    }

    @Override
    public void gotoLoginPage() {
        sLoginPageCount++;
    }

    /** a second start of the app on the same device: attach and create a new instance */
    public static TestAppApplication restart(Context base) {
        TestAppApplication app = new TestAppApplication();
        // The new instance is attached to the given base context, so it works with the same device
        // context as the first one.
        app.attachBaseContext(base);
        app.onCreate();
        return app;
    }
}
