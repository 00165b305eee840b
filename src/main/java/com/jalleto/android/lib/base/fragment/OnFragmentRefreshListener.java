package com.jalleto.android.lib.base.fragment;

import android.os.Bundle;

/**
 * @describe Fragment的刷新回调接口
 */
public interface OnFragmentRefreshListener<T> {

	/**
	 * 当该fragment 被添加、替换或显示时触发
	 */
	void onRefresh(Bundle bundle, Object extras);

}
