/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.security.UserCredential, written from its
 * callers: a user name and password, sent by the stand-in as HTTP basic authorization.
 */
package com.esri.arcgisruntime.security;

/**
 * User name and password.
 */
public final class UserCredential extends Credential {

    private final String mUsername;
    private final String mPassword;

    public UserCredential(String username, String password) {
        mUsername = username;
        mPassword = password;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }
}
