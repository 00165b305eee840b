/*
 * Tiled-layer description that also turns a level, row and column into a tile request URL.
 */
package com.jalleto.android.core.esri.layer.wmts;

import com.jalleto.android.core.esri.layer.IImageTiledInfo;

interface IWmtsMapInfo extends IImageTiledInfo {
    String getUrl(int level, int row, int column);
}
