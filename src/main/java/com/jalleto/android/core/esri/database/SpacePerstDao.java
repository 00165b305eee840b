/*
 * Perst DAO whose storage is opened through SpacePerstOpenHelper, passing the context, file name
 * and storage type straight through.
 */
package com.jalleto.android.core.esri.database;

import android.content.Context;

import com.jalleto.android.core.perst.SdPerstOpenHelper;
import com.jalleto.android.core.perst.core.impl.BasePerstDao;

public class SpacePerstDao extends BasePerstDao {

    public SpacePerstDao(Context context, String fileName, SdPerstOpenHelper.Type type) {
        super(new SpacePerstOpenHelper(context,fileName,type));
    }
}
