/*
 * Resource over a file in the app's assets, opened by path through the stored Context's
 * AssetManager; contentLength is inherited, so it reads the whole asset to count its bytes.
 */
package com.jalleto.android.core.easybean.io;

import android.content.Context;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.easybean.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 获取项目assets资源文件，返回输入流
 */
class AssetsAndroidResource extends AbstractResource {
    private String assetsPath;
    private Context context;

    AssetsAndroidResource(Context context, String assetsPath) {
        this.context = context;
        this.assetsPath = assetsPath;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return context.getResources().getAssets().open(assetsPath);
    }

    @Override
    public String getDescription() {
        // The description is formatted with the global AppData context, not the stored one, with
        // the asset path inserted.
        return AppData.getContext().getResources().getString(R.string.core_g_spring_description_assets_file, assetsPath);
    }
}
