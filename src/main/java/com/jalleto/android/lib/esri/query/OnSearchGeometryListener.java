package com.jalleto.android.lib.esri.query;

import com.esri.arcgisruntime.geometry.Geometry;

/**
 * 查询要素的几何图形 结果回调
 */
public interface OnSearchGeometryListener {
	/**
	 * 结果回调
	 *
	 * @param geometry
	 */
	void onResultOk(Geometry geometry);

	/**
	 * 错误回调
	 *
	 * @param e
	 */
	void onResultError(Exception e);
}
