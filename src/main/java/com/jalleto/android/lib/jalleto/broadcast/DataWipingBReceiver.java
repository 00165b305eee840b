/*
 * On the DATA_WIPING broadcast, deletes this app's project folder through a shell command and
 * marks its data as absent in the provider's G_APP_DATA_STATUS table. It then broadcasts
 * DATA_WIPING_REVERT. The app whose package is com.jalleto.android.frame.device ignores the
 * broadcast.
 */
package com.jalleto.android.lib.jalleto.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.ShellUtils;

import java.io.File;

/**
 * 数据擦除广播接收者
 */
public class DataWipingBReceiver extends BroadcastReceiver {
    /** 数据擦除广播action **/
    public static final String DATA_WIPING = "com.jalleto.android.broadcast.DATA_WIPING";

    @Override
    public void onReceive(Context context, Intent intent) {
         if(DATA_WIPING.equals(intent.getAction())){
            if(AppUtils.getAppPackageName(context).equals("com.jalleto.android.frame.device"))
                return;
             File projFolder = AppPath.getAppProjectFolder(context);
            if (projFolder != null) {
                //执行文件删除操作
                ShellUtils.CommandResult commandResult = ShellUtils.execCmd("rm -rf " + projFolder.getPath(), false);
                // A nonzero exit code stops here, so neither the status row is updated nor the
                // revert broadcast sent.
                if (commandResult.result != 0)
                    return;
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("IS_DATA_EXIST", "false");
                    String[] agrs = {AppUtils.getAppPackageName(context)};
                    // Sets IS_DATA_EXIST to the string "false" on the row whose PACKAGE_NAME
                    // equals this app's package; if the update throws, the exception is ignored
                    // and the revert broadcast is still sent.
                    context.getContentResolver().update(
                            Uri.parse("content://com.jalleto.android.provider.device/G_APP_DATA_STATUS"),
                            cv,
                            "PACKAGE_NAME = ?",
                            agrs);
                }catch (Exception e){
                }
                //发送数据恢复广播
                context.sendBroadcast(new Intent("com.jalleto.android.broadcast.DATA_WIPING_REVERT"));
            }
        }
    }
}
