package com.jalleto.android.lib.esri.query;

import com.jalleto.android.lib.esri.query.bean.QueryFeatureInfo;
import com.jalleto.android.lib.esri.query.bean.QueryLayerResult;

import java.util.List;

/**
 * 查询结果回调
 */
public interface OnSpatialQueryListener {
	/**
	 * 结果回调
	 *
	 * @param layerResult
	 * @param featureList
	 * @param isCache
	 */
	void onResultOk(List<QueryLayerResult> layerResult, List<QueryFeatureInfo> featureList, boolean isCache);

	/**
	 * 错误回调
	 *
	 * @param e
	 */
	void onResultError(Exception e);
}
