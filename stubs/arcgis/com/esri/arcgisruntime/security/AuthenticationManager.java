/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.security.AuthenticationManager, written from
 * its callers: keeps the app's challenge handler.
 */
package com.esri.arcgisruntime.security;

/**
 * Holds the process-wide authentication challenge handler.
 */
public final class AuthenticationManager {

    private static AuthenticationChallengeHandler sHandler;

    private AuthenticationManager() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void setAuthenticationChallengeHandler(AuthenticationChallengeHandler handler) {
        // Nothing here reads the stored handler, so no challenge reaches it, unlike the runtime's
        // manager, which calls it.
        sHandler = handler;
    }
}
