/*
 * Static factory and the only public way to obtain the package-private Resource implementations.
 * Each method just wraps its arguments, so no I/O happens until getInputStream or contentLength is
 * called. Bad paths, urls or ids therefore surface only at that point.
 */
package com.jalleto.android.core.gspring.io;

import android.content.Context;

import java.io.File;

public final class ResourceLoader {

    private ResourceLoader() {
        // Throwing here blocks instantiation even through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static Resource getAssetsResource(Context context, String assetsPath) {
        return new AssetsAndroidResource(context, assetsPath);
    }

    public static Resource getNetworkResource(String url) {
        return new FileNetworkResource(url);
    }

    public static Resource getStorageResource(String path) {
        return new FileStorageResource(path);
    }

    public static Resource getStorageResource(File file) {
        return new FileStorageResource(file);
    }

    /**
     * The id is not checked here; an invalid id fails only when a stream is opened.
     */
    public static Resource getRawResource(Context context, int id) {
        return new RawAndroidResource(context, id);
    }
}
