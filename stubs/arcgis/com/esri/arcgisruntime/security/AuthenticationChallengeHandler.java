/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.security.AuthenticationChallengeHandler,
 * written from its callers.
 */
package com.esri.arcgisruntime.security;

/**
 * Answers authentication challenges.
 */
public interface AuthenticationChallengeHandler {

    AuthenticationChallengeResponse handleChallenge(AuthenticationChallenge authenticationChallenge);
}
