/*
 * Supplies dropdown options and name/code conversions from a dictionary table in a local SQLite
 * database. The base class provides the database file name and the dictionary type. The dao is
 * opened lazily on first use and then cached. Each overridden method fetches the dao first, then
 * requires a non-empty dictionary type, and otherwise throws a RuntimeException with a localized
 * message.
 */
package com.jalleto.android.lib.esri.sqlite;

import android.text.TextUtils;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.lib.esri.R;
import com.jalleto.android.lib.esri.bean.GMapDict;
import com.jalleto.android.lib.widget.view.AbstractSelectLayoutDict;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于direct分类调用的指定图层字典时的下拉框实现类
 */

public class GMapSelectLayoutDict extends AbstractSelectLayoutDict {
    private IGMobileSqliteDao sqliteDao;

    /**
     * Throws instead of returning null when the database name is empty or the file is missing from
     * the app's SQLite folder.
     */
    private IGMobileSqliteDao getSqliteDao() {
        if (sqliteDao != null) return sqliteDao;
        //获取数据库名称
        String databaseName = getDatabaseName();
        //数据库名称为空时抛出异常
        if (TextUtils.isEmpty(databaseName))
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_dict_select_layout_name_empty));
        //判断数据库文件是否存在
        File file = new File(AppPath.getAppSqliteFolder(AppData.getContext()), databaseName);
        if (!file.exists())
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_dict_select_layout_not_exists, file.getPath()));
        // Assigning and returning in one step caches the dao, so the file checks run only until
        // the first success.
        return sqliteDao = new GMobileSqliteDao(AppData.getContext(), databaseName);
    }

    @Override
    public List<CharSequence> getDictOptions() {
        IGMobileSqliteDao sqliteDao = getSqliteDao();
        if (sqliteDao == null) return new ArrayList<>();
        //字典类型为空时抛出异常
        if (TextUtils.isEmpty(getDictType()))
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_dict_select_layout_dict_type_empty));
        List<CharSequence> list = new ArrayList<>();
        // Options keep the order in which the dao returns the entries and show names only. Codes
        // are fetched separately through getOptionCode.
        List<GMapDict> gMapDictList = sqliteDao.queryDictInfoList(getDictType());
        for (GMapDict gMapDict : gMapDictList) {
            list.add(gMapDict.getDictName());
        }
        return list;
    }

    @Override
    public CharSequence getOptionCode(CharSequence name) {
        IGMobileSqliteDao sqliteDao = getSqliteDao();
        if (sqliteDao == null) return null;
        //字典类型为空时抛出异常
        if (TextUtils.isEmpty(getDictType()))
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_dict_select_layout_dict_type_empty));
        // Turns a displayed name back into its stored code. name must not be null, because
        // toString is called on it.
        return sqliteDao.queryDictCode(getDictType(), name.toString());
    }

    @Override
    public CharSequence getOptionAlias(CharSequence code) {
        IGMobileSqliteDao sqliteDao = getSqliteDao();
        if (sqliteDao == null) return null;
        //字典类型为空时抛出异常
        if (TextUtils.isEmpty(getDictType()))
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_dict_select_layout_dict_type_empty));
        // Inverse of getOptionCode: turns a stored code into its displayed name.
        return sqliteDao.queryDictName(getDictType(), code.toString());
    }
}
