/*
 * Portrait form of the licence screen, so the immersion spacer is used.
 */
package com.jalleto.android.lib.jalleto.activity;

/**
 * 设备注册设置界面（适用于竖屏）
 */
public class PortMobileLicSettingActivity extends MobileLicSettingActivity {

	@Override
	public boolean isLandscape() {
		return false;
	}
}
