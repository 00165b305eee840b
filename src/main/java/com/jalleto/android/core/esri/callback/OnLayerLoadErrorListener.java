package com.jalleto.android.core.esri.callback;

/**
 * Notified when a layer fails to load, together with the cause.
 */
public interface OnLayerLoadErrorListener {
	
	/**
	 * 切片服务加载错误
	 * @param layerName
	 * @param exception
	 */
	void layerLoadedError(String layerName,Throwable exception);
}
