/*
 * Supplies the application class the tools tests run under: an AppApplication whose config carries
 * a fixed folder name and whose login-page hook does nothing when called.
 */
package com.jalleto.android.app.land.tools.general;

import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.lib.base.BaseAppConfig;

/**
 * The application the tools tests run under: AppApplication with the project's folder name, as the main app's
 * ProjectApplication sets it (its login page is not part of these tests).
 */
public class ToolsTestApplication extends AppApplication {
    @Override
    public BaseAppConfig getAppConfig() {
        return new BaseAppConfig("jalleto_zhej");
    }

    @Override
    public void gotoLoginPage() {
    }
}
