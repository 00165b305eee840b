/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.security.AuthenticationChallengeResponse,
 * written from its callers (returned by a handler; no member is read).
 */
package com.esri.arcgisruntime.security;

/**
 * A handler's answer to an authentication challenge.
 */
public final class AuthenticationChallengeResponse {
}
