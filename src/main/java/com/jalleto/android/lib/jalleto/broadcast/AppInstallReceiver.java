/*
 * Listens for package install and removal broadcasts. When the JALLETO_PKG_DEVICE_MANAGER package
 * is installed, it inserts a row naming this app into the G_APP_DATA_STATUS table of that
 * provider. Removals are only logged.
 */
package com.jalleto.android.lib.jalleto.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.LogUtils;

/**
 * 安装应用广播
 */
public class AppInstallReceiver extends BroadcastReceiver {
	private static final String JALLETO_PKG_DEVICE_MANAGER = "com.jalleto.android.frame.device";// 设备管理app包名

    @Override
	public void onReceive(Context context, Intent intent) {
        
		String action = intent.getAction();

		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {// 安装
            // getDataString() has the form "package:<name>", and substring(8) drops the
            // 8-character prefix, e.g. "package:com.a.b" becomes "com.a.b".
            String packageName = intent.getDataString().substring(8);
            LogUtils.d("tag", "app installed: " + packageName);
            if(JALLETO_PKG_DEVICE_MANAGER.equals(packageName)) {//安装了设备管理app
                try {
                    //创建本地数据
                    ContentValues cv = new ContentValues();
                    cv.put("PACKAGE_NAME", AppUtils.getAppPackageName(context));
                    // Any exception from the insert, such as the provider not being present, is
                    // caught and ignored.
                    context.getContentResolver()
                            .insert(
                                    Uri.parse("content://com.jalleto.android.provider.device/G_APP_DATA_STATUS"),
                                    cv
                            );
                }catch (Exception e){
            }
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {// 卸载
            String packageName = intent.getDataString().substring(8);
            LogUtils.d("tag", "app uninstalled: " + packageName);
        }
    }
}
