/*
 * Open helper that places the named Perst file in the app's Perst folder resolved by AppPath,
 * keeping the supplied type.
 */
package com.jalleto.android.core.esri.database;

import android.content.Context;

import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.perst.SdPerstOpenHelper;

class SpacePerstOpenHelper extends SdPerstOpenHelper {

    SpacePerstOpenHelper(Context context, String fileName, Type type) {
        super(context, AppPath.getAppPerstFolder(context), fileName,type);
    }

}
