package com.jalleto.android.core.esri.database;

import android.content.Context;

import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao;

/**
 * Attribute database DAO for the given database name and password.
 */
public class AttrSQLiteDao extends BaseSqliteDao {


	public AttrSQLiteDao(Context context,String dbName,String password) {
		super(new AttrSQLiteOpenHelper(context,dbName),password);
	}

}
