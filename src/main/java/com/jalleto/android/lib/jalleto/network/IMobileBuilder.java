/*
 * Supplies one JSON entry for the data array MobileNetwork posts.
 */
package com.jalleto.android.lib.jalleto.network;

import org.json.JSONException;
import org.json.JSONObject;

public interface IMobileBuilder {
    BuilderType getBuilderType();

    JSONObject toJsonObject(boolean isSqlDefense) throws JSONException;
}
