package com.jalleto.android.core.esri.database;

import android.content.Context;

import com.jalleto.android.core.spatialite.core.impl.BaseSpatialiteDao;

/**
 * Spatialite DAO opened through SpaceSpatialiteOpenHelper for the given database and password.
 */
public class SpaceSpatialiteDao extends BaseSpatialiteDao {


    public SpaceSpatialiteDao(Context context, String dbName, String password) {
        super(new SpaceSpatialiteOpenHelper(context,dbName),password);
    }
}
