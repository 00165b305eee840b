/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.symbology.Symbol, written from its callers.
 */
package com.esri.arcgisruntime.symbology;

/**
 * Base of the symbols graphics are drawn with.
 */
public abstract class Symbol {
}
