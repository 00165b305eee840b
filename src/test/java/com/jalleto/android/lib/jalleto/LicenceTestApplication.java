/*
 * Replaces the registration config with a static mode field that tests set and that defaults to
 * NONE, choosing GActivity's registration path.
 */
package com.jalleto.android.lib.jalleto;

/**
 * Test application: chooses the registration mode the way AppApplication reads it from
 * setting.properties, so a test can put GActivity in OFFLINE or ONLINE mode.
 */
public class LicenceTestApplication extends GApplication {
    static RegisterType mode = RegisterType.NONE;

    @Override
    protected RegisterType getRegisterConfig() {
        return mode;
    }
}
