package com.jalleto.android.lib.jalleto;

/**
 * 相关参数，为避免公共sdk的依赖
 */
public class ProviderConstants {
    /**
     * 设备申请管理的PAG
     */
    public static final String PAG_DEVICE = "com.jalleto.android.frame.device";

    /**
     * 用于在线验证，设备管家的Service类
     */
    public static final String ACTION_PROVIDER_SERVICE = "com.jalleto.android.frame.device.service.DeviceProviderService";

    /**
     * 设备管家的ContentProvider
     */
    public static final String DEVICE_PROVIDER_AUTHORITY = "com.jalleto.android.provider.device";

    /**
     * 设备管家的ContentProvider的Uri
     */
    public static final String PROVIDER_URI_DEVICE = "content://com.jalleto.android.provider.device/G_APP_DATA_STATUS";

    /**
     * 设备管家的ContentProvider中的表名
     */
    public static final String DEVICE_TABLE_DATA_STATUS = "G_APP_DATA_STATUS";

    // 设备管家广播
    /**
     * 数据清除广播
     */
    public static final String ACTION_DATA_WIPING = "com.jalleto.android.broadcast.DATA_WIPING";

    /**
     * 数据清除撤销广播
     */
    public static final String ACTION_DATA_WIPING_REVERT = "com.jalleto.android.broadcast.DATA_WIPING_REVERT";

}
