package com.jalleto.android.core.gps;

/**
 * 功能描述:
 * <pre>
 *
 * 定位频率类型
 * </pre>
 */
public enum  GpsLevelType
{
	/** 省电定位 */
	TYPE_LOW,
	/** 常规定位 */
	TYPE_NORMAL,
	/** 高精度定位 */
	TYPE_HIGH
}
