package com.jalleto.android.lib.esri.query;

import com.jalleto.android.lib.esri.query.bean.SearchInfo;

import java.util.List;

/**
 * 查询结果回调
 */
public interface OnSearchQueryListener {
	/**
	 * 结果回调
	 *
	 * @param searchResult
	 * @param isCache
	 */
	void onResultOk(List<SearchInfo> searchResult, boolean isCache);

	/**
	 * 错误回调
	 *
	 * @param e
	 */
	void onResultError(Exception e);
}
