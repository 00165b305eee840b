/*
 * Base Application that records this app's package name in the device manager's content provider
 * at startup. It also provides getRegisterConfig, which GActivity reads to choose its registration
 * mode.
 */
package com.jalleto.android.lib.jalleto;

import android.content.ContentValues;
import android.net.Uri;

import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.lib.base.BaseApplication;

/**
 * 主要完成相关信息的注册功能
 */
public abstract class GApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        // 在onCreate中添加包名到设备管家
        try {
            ContentValues values = new ContentValues();
            values.put("PACKAGE_NAME", AppUtils.getAppPackageName(mContext));
            Uri saveUri = Uri.parse(ProviderConstants.PROVIDER_URI_DEVICE);
            // Any failure, such as the provider being absent, is swallowed so the app still
            // starts.
            getContentResolver().insert(saveUri, values);
        } catch (Exception e) {
        }
    }


    /**
     * 用于判断当前应用是否为注册模式
     *
     * @return 注册模式的类型
     */
    protected RegisterType getRegisterConfig() {
        // Subclasses override this to turn on ONLINE or OFFLINE checking in every GActivity.
        return RegisterType.NONE;
    }
}
