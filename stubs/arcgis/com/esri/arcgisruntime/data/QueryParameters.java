/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.data.QueryParameters, written from its
 * callers (a where clause).
 */
package com.esri.arcgisruntime.data;

/**
 * What a feature query asks for.
 */
public class QueryParameters {

    private String mWhereClause = "";

    public String getWhereClause() {
        return mWhereClause;
    }

    public void setWhereClause(String whereClause) {
        mWhereClause = whereClause == null ? "" : whereClause;
    }
}
