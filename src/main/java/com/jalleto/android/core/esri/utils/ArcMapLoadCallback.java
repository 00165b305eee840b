/*
 * Receives the tiled image layers produced once a tile file loads successfully.
 */
package com.jalleto.android.core.esri.utils;

import com.esri.arcgisruntime.layers.Layer;

public interface ArcMapLoadCallback {
    /**
     * 切图文件加载成功的后续处理
     *
     * @param imageTiledLayers
     */
    void loadSuccess(Layer... imageTiledLayers);//加载切图文件的结果
}
