/*
 * Callback interface that passes one CheckStatusInfo.Status value to its implementer.
 */
package com.jalleto.android.lib.esri.update;

import com.jalleto.android.lib.esri.update.sqlite.CheckStatusInfo;

public interface OnDataStatusListener {

    public void updateStatus(CheckStatusInfo.Status status);

}
