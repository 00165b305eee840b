package com.jalleto.android.lib.widget.sreenshot;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 截屏过程：生成截屏图片，保存截屏图片
 */
public interface IScreenShotListener {
    /**
     * 获取 View 的截屏图片
     */
    Bitmap screenshot(View view);

    /**
     * 保存截屏图片
     *
     * @return 是否保存成功
     */
    boolean saveBitmap(Bitmap bitmap);
}
