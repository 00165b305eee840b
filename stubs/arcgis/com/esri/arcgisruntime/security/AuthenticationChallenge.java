/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.security.AuthenticationChallenge, written
 * from its callers (handed to an AuthenticationChallengeHandler; no member is read).
 */
package com.esri.arcgisruntime.security;

/**
 * A request for credentials raised by a secured resource.
 */
public final class AuthenticationChallenge {
}
