package com.jalleto.android.lib.base.fragment;

/**
 * @describe fragment的隐藏回调接口,用于通知碎片 自己的状态变化
 */
public interface OnFragmentHideListener {

	/**
	 * 当该fragment 被隐藏时触发
	 */
	void onHide();

}
