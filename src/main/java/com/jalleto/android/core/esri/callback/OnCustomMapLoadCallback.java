/*
 * Callback that builds an ArcGIS Runtime Layer, either from online service parameters or from a
 * local file.
 */
package com.jalleto.android.core.esri.callback;

import com.esri.arcgisruntime.layers.Layer;

import java.io.File;

public interface OnCustomMapLoadCallback {

	Layer loadOnlineLayer(String type, String serverUrl, String token, String mapToken, String mapX, String mapY);

	Layer loadOfflineLayer(String type, File file);
}
