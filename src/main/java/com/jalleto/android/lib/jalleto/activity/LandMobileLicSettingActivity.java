/*
 * Landscape variant of the license settings screen; it only overrides isLandscape to return true.
 */
package com.jalleto.android.lib.jalleto.activity;

/**
 * 设备注册设置界面（适用于横屏）
 */
public class LandMobileLicSettingActivity extends MobileLicSettingActivity {

	@Override
	public boolean isLandscape() {
		return true;
	}
}
