/*
 * Shrinks its own window to a single pixel in the top-left corner and registers itself with
 * KeepLiveManager, which keeps the reference so it can finish the activity later.
 */
package com.jalleto.android.core.service;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * <p>@文件描述：1像素保活Activity，熄屏时由KeepLiveService打开，亮屏时关闭</p>
 */
public class KeepLiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 窗口放在左上角，只占1个像素
        Window window = getWindow();
        // START|TOP gravity makes the x and y offsets count from the top-left corner, so 0,0 with
        // a 1x1 size pins the window to that one pixel.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // 缓存，亮屏时由KeepLiveManager关闭
        KeepLiveManager.getInstance(getApplicationContext()).setActivity(this);
    }
}
