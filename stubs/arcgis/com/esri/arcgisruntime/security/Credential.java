/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.security.Credential, written from its callers.
 */
package com.esri.arcgisruntime.security;

/**
 * Credential sent with a secured service request.
 */
public abstract class Credential {
}
