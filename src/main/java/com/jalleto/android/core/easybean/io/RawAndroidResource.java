/*
 * Resource over an app raw resource id, opened through the stored Context; an unknown id makes
 * openRawResource throw the unchecked Resources.NotFoundException, and the inherited contentLength
 * reads it fully.
 */
package com.jalleto.android.core.easybean.io;

import android.content.Context;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.easybean.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 获取项目raw资源文件，返回输入流
 */
class RawAndroidResource extends AbstractResource {
    private int rawId;
    private Context context;

    RawAndroidResource(Context context, int rawId) {
        this.context = context;
        this.rawId = rawId;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return context.getResources().openRawResource(rawId);
    }

    @Override
    public String getDescription() {
        // Shows the resource name that AppUtils looks up from the id, formatted with the AppData
        // context.
        return AppData.getContext().getString(R.string.core_g_spring_description_raw_file, AppUtils.getResourceNameById(context, rawId));
    }
}
