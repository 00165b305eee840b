/*
 * Static factory that returns a Resource for an asset path, a URL, a local file or a raw id,
 * keeping the implementations package-private. Creating one opens nothing; I/O happens only in
 * getInputStream or contentLength.
 */
package com.jalleto.android.core.easybean.io;

import android.content.Context;

import java.io.File;

public final class ResourceLoader {
    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private ResourceLoader() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static Resource getAssetsResource(Context context, String assetsPath) {
        return new AssetsAndroidResource(context, assetsPath);
    }

    public static Resource getNetworkResource(String url) {
        return new FileNetworkResource(url);
    }

    public static Resource getStorageResource(String filePath) {
        return new FileStorageResource(filePath);
    }

    public static Resource getStorageResource(File file) {
        return new FileStorageResource(file);
    }

    public static Resource getRawResource(Context context, int rawId) {
        return new RawAndroidResource(context, rawId);
    }
}
