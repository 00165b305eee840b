/*
 * Callback interface that passes one CheckStatusInfo.UploadStatus value to its implementer through
 * updateStatusChanged.
 */
package com.jalleto.android.lib.esri.update;

import com.jalleto.android.lib.esri.update.sqlite.CheckStatusInfo;

public interface OnUpdateProgressListener {

    public void updateStatusChanged(CheckStatusInfo.UploadStatus status);
}
