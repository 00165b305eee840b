/*
 * Callback for download progress: the target file, bytes completed so far and total size.
 */
package com.jalleto.android.lib.esri.update.network;

import java.io.File;

public interface OnUploadDownloadListener {
    void download(File file, long currPositon, long totalSize);
}
