/*
 * Resource backed by a file in the app's assets folder. Each getInputStream call opens the given
 * path through the context's AssetManager, and contentLength falls back to reading the whole
 * asset.
 */
package com.jalleto.android.core.gspring.io;

import android.content.Context;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.gspring.R;

import java.io.IOException;
import java.io.InputStream;

class AssetsAndroidResource extends AbstractResource {
    private Context context;
    private String assetsPath;

    AssetsAndroidResource(Context context, String assetsPath) {
        this.context = context;
        this.assetsPath = assetsPath;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The path is relative to the assets root; opening throws IOException if no such asset
        // exists.
        return context.getResources().getAssets().open(assetsPath);
    }

    @Override
    public String getDescription() {
        // The description uses the context from AppData rather than the stored one, and formats
        // the asset path into a string resource.
        return AppData.getContext().getResources().getString(R.string.core_g_spring_description_assets_file, assetsPath);
    }
}
