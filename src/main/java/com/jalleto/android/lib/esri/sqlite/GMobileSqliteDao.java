/*
 * Reads and writes the map configuration tables of a local SQLite database (base maps, layer
 * trees, dictionaries, field controls, marks and quick-locate entries) through the query, delete
 * and builder helpers inherited from BaseSqliteDao. Dictionary lookups go through
 * queryDictInfoList, which keeps each type's rows in an in-memory map until clearDictCache empties
 * it; queryDictName and queryDictCode scan that cached list first and only then query the table
 * directly. Batch writes of dictionaries and online services each run inside one
 * executeTransaction call, and an exception there is printed and reported as false.
 */
package com.jalleto.android.lib.esri.sqlite;

import android.content.Context;
import android.text.TextUtils;

import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.builder.AntiSqlInjection;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker;
import com.jalleto.android.core.sqlite.core.CallTransaction;
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao;
import com.jalleto.android.lib.esri.bean.GMapBaseMapInfo;
import com.jalleto.android.lib.esri.bean.GMapDict;
import com.jalleto.android.lib.esri.bean.GMapFieldControl;
import com.jalleto.android.lib.esri.bean.GMapLayerTableRelation;
import com.jalleto.android.lib.esri.bean.GMapLayerTree;
import com.jalleto.android.lib.esri.bean.GMapLayerTreeBusinessRel;
import com.jalleto.android.lib.esri.bean.GMapLayerTreeRelate;
import com.jalleto.android.lib.esri.bean.GMapMarkInfo;
import com.jalleto.android.lib.esri.bean.GMapMoudles;
import com.jalleto.android.lib.esri.bean.GMapOfflineMap;
import com.jalleto.android.lib.esri.bean.GMapOnlineService;
import com.jalleto.android.lib.esri.bean.GMapQuickLocate;
import com.jalleto.android.lib.esri.bean.GMapSetting;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GMobileSqliteDao extends BaseSqliteDao implements IGMobileSqliteDao {
    /** 控件key：卡片标题 */
    private static final String CONTROL_KEY_TITLE = "title";
    /**
     * Cache of dictionary rows keyed by DICT_TYPE. ConcurrentHashMap rejects null keys, which is
     * why queryDictInfoList returns before touching it when the type is null.
     */
    private final Map<String, List<GMapDict>> tmpDictMap = new ConcurrentHashMap<>();
    /**
     * Pattern "0.##" drops trailing zeros and keeps at most two decimals, so 7.0 formats as "7"
     * and 1.50 as "1.5"; used by the numeric retry in queryDictName.
     */
    private final DecimalFormat df = new DecimalFormat("0.##");

    public GMobileSqliteDao(Context context, String dbName) {
        super(new GMobileSqliteOpenHelper(context, dbName));
    }

    /**
     * Each ALTER has its own try so that one failing statement, for example when the column is
     * already present, does not stop the remaining columns from being added.
     */
    public void initDatabase() {
        // 升级代码
        try {
            this.executeSql("ALTER TABLE GMAP_LAYERTREE_BUSINESS_REL ADD BUSINESS_ALIAS Text");
        } catch (Exception e) {
        }
        try {
            this.executeSql("ALTER TABLE GMAP_LAYERTREE_BUSINESS_REL ADD BUSINESS_NAME Text");
        } catch (Exception e) {
        }
        try {
            this.executeSql("ALTER TABLE GMAP_LAYERTREE_BUSINESS_REL ADD LAYER_ID Text");
        } catch (Exception e) {
        }
        try {
            this.executeSql("ALTER TABLE GMAP_LAYER_TABLE_RELATION ADD DESCRIPTION Text");
        } catch (Exception e) {
        }
    }

    public boolean deleteAllDict() {
        // The "1=1" condition matches every row; the result is false when the table was already
        // empty, since nothing was deleted.
        return executeDelete("GMAP_DICT", "1=1", new String[0]) > 0;
    }

    @Override
    public boolean createOrUpdateDict(final List<GMapDict> dictList) {
        // An empty list returns true without opening a transaction; a null list throws here,
        // outside the try below.
        if (dictList.isEmpty()) {
            return true;
        }
        // Distinct dictionary types in first-seen order, collected before the transaction so each
        // type is cleared once.
        final List<String> typeList = new ArrayList<>();
        for (GMapDict baseMapInfo : dictList) {
            String type = baseMapInfo.getDictType();
            if (!typeList.contains(type)) {
                typeList.add(type);
            }
        }
        try {
            Boolean result = executeTransaction(new CallTransaction<Boolean>() {
                @Override
                public Boolean call() {
                    // Deleting every existing row of each incoming type before inserting makes the
                    // list replace those types entirely; types absent from the list keep their
                    // rows. The cache in tmpDictMap is not touched.
                    for (String type : typeList) {
                        executeDelete("GMAP_DICT", "DICT_TYPE = ?", new String[]{type});
                    }
                    for (GMapDict oneInfo : dictList) {
                        // If a plain insert throws, the same row is written again with a
                        // create-or-update builder, so that row does not end the batch.
                        try {
                            executeInsertBuilder(BuilderMaker.createInsertBuilder(oneInfo));
                        } catch (Exception e) {
                            executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(oneInfo));
                        }
                    }
                    return true;
                }
            });
            return result.booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public List<GMapBaseMapInfo> queryBaseMapInfoList() {
        String sql = "select * from GMAP_BASEMAP_INFO order by DISPLAY_ORDER asc";
        return executeQueryBuilder(GMapBaseMapInfo.class, BuilderMaker.createSqlQueryBuilder(sql));
    }

    @Override
    public List<GMapLayerTree> queryLayerTreeList() {
        String sql = "select * from GMAP_LAYERTREE order by DISPLAY_ORDER asc";
        return executeQueryBuilder(GMapLayerTree.class, BuilderMaker.createSqlQueryBuilder(sql));
    }

    @Override
    public List<GMapLayerTreeRelate> queryLayerTreeRelateList() {
        // Ordered by LAYER_INDEX rather than DISPLAY_ORDER, unlike the base map and layer tree
        // queries.
        String sql = "select * from GMAP_LAYERTREE_RELATE order by LAYER_INDEX asc";
        return executeQueryBuilder(GMapLayerTreeRelate.class, BuilderMaker.createSqlQueryBuilder(sql));
    }

    @Override
    public List<GMapLayerTreeBusinessRel> queryLayerTreeBusinessRel() {
        String sql = "select * from GMAP_LAYERTREE_BUSINESS_REL";
        return executeQueryBuilder(GMapLayerTreeBusinessRel.class, BuilderMaker.createSqlQueryBuilder(sql));
    }

    @Override
    public List<GMapLayerTableRelation> queryLayerTableRelationList() {
        String sql = "select * from GMAP_LAYER_TABLE_RELATION";
        return executeQueryBuilder(GMapLayerTableRelation.class, BuilderMaker.createSqlQueryBuilder(sql));
    }

    @Override
    public List<GMapOfflineMap> queryOfflineMapList() {
        String sql = "select * from GMAP_OFFLINE_MAP";
        return executeQueryBuilder(GMapOfflineMap.class, BuilderMaker.createSqlQueryBuilder(sql));
    }

    @Override
    public List<GMapOnlineService> queryOnlineServiceList() {
        String sql = "select * from GMAP_ONLINE_SERVICE";
        return executeQueryBuilder(GMapOnlineService.class, BuilderMaker.createSqlQueryBuilder(sql));
    }

    @Override
    public boolean createOrUpdateOnlineService(final List<GMapOnlineService> infoList) {
        try {
            Boolean result = executeTransaction(new CallTransaction<Boolean>() {
                @Override
                public Boolean call() {
                    for (GMapOnlineService oneInfo : infoList) {
                        executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(oneInfo));
                    }
                    return true;
                }
            });
            return result.booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public List<GMapMoudles> queryModuleList() {
        String sql = "select * from GMAP_MOUDLES";
        return executeQueryBuilder(GMapMoudles.class, BuilderMaker.createSqlQueryBuilder(sql));
    }

    @Override
    public List<GMapSetting> querySettingList() {
        String sql = "select * from GMAP_SETTING";
        return executeQueryBuilder(GMapSetting.class, BuilderMaker.createSqlQueryBuilder(sql));
    }

    @Override
    public void createOrUpdateSetting(GMapSetting info) {
        // Runs outside a transaction and discards the builder's result, so the caller learns
        // nothing about success.
        executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(info));
    }

    @Override
    public boolean isFieldTitle(String id) {
        // True when any GMAP_CONTROL_INFO row has this CONTROL_ID with key "title"; only the
        // presence of a first value is checked.
        String sql = "select id from GMAP_CONTROL_INFO where CONTROL_ID = ? and CONTROL_KEY = ?";
        return executeQueryFirstValue(sql, id, CONTROL_KEY_TITLE) != null;
    }

    @Override
    public List<GMapFieldControl> queryFieldInfoList(String id) {
        // The default scene is chosen by IS_DEFAULT = 1; since "in" is used, rows of every scene
        // flagged default are returned.
        String sql = "select * from GMAP_FIELD_CONTROL WHERE RELATE_ID = ? and SCENE_ID in (select SCENE_ID from GMAP_SCENE WHERE IS_DEFAULT = 1) order by DISPLAY_ORDER";
        return executeQueryBuilder(GMapFieldControl.class, BuilderMaker.createSqlQueryBuilder(sql, id));
    }

    @Override
    public List<GMapFieldControl> queryFieldInfoList(String id, String sceneName) {
        String sql = "select * from GMAP_FIELD_CONTROL WHERE RELATE_ID = ? and SCENE_ID in (select SCENE_ID from GMAP_SCENE WHERE SCENE_NAME = ?) order by DISPLAY_ORDER";
        return executeQueryBuilder(GMapFieldControl.class, BuilderMaker.createSqlQueryBuilder(sql, id, sceneName));
    }

    @Override
    public GMapFieldControl queryTitleFieldInfo(String id) {
        // Combines the default-scene filter with controls whose key is "title" and returns the
        // first row by DISPLAY_ORDER, or null when there is none.
        String sql = "select * from GMAP_FIELD_CONTROL WHERE RELATE_ID = ? and SCENE_ID in (select SCENE_ID from GMAP_SCENE WHERE IS_DEFAULT = 1) AND CONTROL_ID in (select CONTROL_ID from GMAP_CONTROL_INFO where CONTROL_KEY = ?) order by DISPLAY_ORDER";
        List<GMapFieldControl> list = executeQueryBuilder(GMapFieldControl.class, BuilderMaker.createSqlQueryBuilder(sql, id, CONTROL_KEY_TITLE));
        if (list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    @Override
    public GMapFieldControl queryTitleFieldInfo(String id, String sceneName) {
        // Same as the default-scene version, except the scene is picked by SCENE_NAME.
        String sql = "select * from GMAP_FIELD_CONTROL WHERE RELATE_ID = ? and SCENE_ID in (select SCENE_ID from GMAP_SCENE WHERE SCENE_NAME = ?) AND CONTROL_ID in (select CONTROL_ID from GMAP_CONTROL_INFO where CONTROL_KEY = ?) order by DISPLAY_ORDER";
        List<GMapFieldControl> list = executeQueryBuilder(GMapFieldControl.class, BuilderMaker.createSqlQueryBuilder(sql, id, sceneName, CONTROL_KEY_TITLE));
        if (list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * createOrUpdateDict and deleteAllDict leave the cache as it is, so this has to be called
     * after them for later lookups to see the new rows.
     */
    public void clearDictCache() {
        tmpDictMap.clear();
    }

    @Override
    public List<GMapDict> queryDictInfoList(String dictType) {
        // A null type returns a fresh empty list and is never cached.
        if (dictType == null) {
            return new ArrayList<>();
        }
        if (tmpDictMap.containsKey(dictType)) {
            List<GMapDict> dicts = tmpDictMap.get(dictType);
            // Only a non-empty cached list counts as a hit; a type with no rows is queried again
            // on every call. The cached list instance itself is returned, so changes a caller
            // makes to it also change the cache.
            if (dicts != null && !dicts.isEmpty()) {
                return dicts;
            }
        }
        // Ordered by DISPLAY_ORDER, with DICT_CODE breaking ties; the list is stored in the cache
        // before being returned.
        String sql = "select * from GMAP_DICT where DICT_TYPE = ? ORDER BY DISPLAY_ORDER, DICT_CODE";
        List<GMapDict> result = executeQueryBuilder(GMapDict.class, BuilderMaker.createSqlQueryBuilder(sql, dictType));
        tmpDictMap.put(dictType, result);
        return result;
    }

    @Override
    public String queryDictName(String dictType, String dictCode) {
        // A null code returns null. Lookup order is the cached list by exact string match, then a
        // direct query, then the numeric retry below.
        if (dictCode == null) {
            return null;
        }
        List<GMapDict> dicts = queryDictInfoList(dictType);
        if (dicts != null && !dicts.isEmpty()) {
            for (GMapDict dict : dicts) {
                if (dictCode.equals(dict.getDictCode())) {
                    return dict.getDictName();
                }
            }
        }
        String sql = "select DICT_NAME from GMAP_DICT where DICT_TYPE = ? and DICT_CODE = ?";
        String ret = null;
        Object obj = executeQueryFirstValue(sql, dictType, dictCode);
        // An empty DICT_NAME from the direct query is treated as not found and falls through to
        // the retry.
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            ret = obj.toString();
        } else {
            // 没有查询到，可能字典表code使用的强类型，而代码使用的弱类型
            double code = ConvertUtils.objectToDouble(dictCode, Double.NaN);
            Object obj2 = executeQueryFirstValue(sql, dictType, Double.isNaN(code) == false ? df.format(code) : dictCode);
            // Unlike the first query, any non-null value from the retry is accepted, including an
            // empty string.
            if (obj2 != null) {
                ret = obj2.toString();
            }
        }
        return ret;
    }

    @Override
    public String queryDictCode(String dictType, String dictName) {
        if (dictName == null) {
            return null;
        }
        List<GMapDict> dicts = queryDictInfoList(dictType);
        if (dicts != null && !dicts.isEmpty()) {
            for (GMapDict dict : dicts) {
                if (dictName.equals(dict.getDictName())) {
                    return dict.getDictCode();
                }
            }
        }
        String sql = "select DICT_CODE from GMAP_DICT where DICT_TYPE = ? and DICT_NAME = ?";
        String ret = null;
        Object obj = executeQueryFirstValue(sql, dictType, dictName);
        if (obj != null) {
            ret = obj.toString();
        }
        return ret;
    }

    @Override
    public List<GMapMarkInfo> queryMarkInfoList(String userId, String applicationId) {
        // The builder writes the filter values into the SQL text instead of binding them as
        // parameters. Both ids given gives an AND of the two; one id filters on that column alone;
        // both null returns every mark.
        AntiSqlInjection.Builder build = new AntiSqlInjection.Builder().appendContent("select * FROM ").appendTable("GMAP_MARK_INFO");
        if (userId != null && applicationId != null) {
            build.appendWhere().appendField("USER_ID").appendEqual().appendValue(userId).appendAnd().appendField("APPLICATION_ID").appendEqual().appendValue(applicationId);
        } else if (userId != null || applicationId != null) {
            build.appendWhere();
            if (userId != null) {
                build.appendField("USER_ID").appendEqual().appendValue(userId);
            } else {
                build.appendField("APPLICATION_ID").appendEqual().appendValue(applicationId);
            }
        }
        return executeQueryBuilder(GMapMarkInfo.class, BuilderMaker.createSqlQueryBuilder(build.build().getSql()));
    }

    @Override
    public boolean createOrUpdateMarkInfo(GMapMarkInfo info) {
        // True only when the builder reports at least one affected row.
        long count = executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(info));
        return count > 0;
    }

    @Override
    public boolean deleteMarkInfo(GMapMarkInfo info) {
        long count = executeDeleteBuilder(BuilderMaker.createDeleteBuilder(info));
        return count > 0;
    }

    @Override
    public boolean deleteAllMark(String userId, String applicationId) {
        // Uses the same filter rules as queryMarkInfoList, so passing two nulls deletes every
        // mark.
        AntiSqlInjection.Builder build = new AntiSqlInjection.Builder().appendContent("delete from ").appendTable("GMAP_MARK_INFO");
        if (userId != null && applicationId != null) {
            build.appendWhere().appendField("USER_ID").appendEqual().appendValue(userId).appendAnd().appendField("APPLICATION_ID").appendEqual().appendValue(applicationId);
        } else if (userId != null || applicationId != null) {
            build.appendWhere();
            if (userId != null) {
                build.appendField("USER_ID").appendEqual().appendValue(userId);
            } else {
                build.appendField("APPLICATION_ID").appendEqual().appendValue(applicationId);
            }
        }
        try {
            executeSql(build.build().getSql());
            // True whenever executeSql does not throw, even if no rows matched, unlike
            // deleteMarkInfo, which checks the count.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isMarkExist(String dataId) {
        String sql = "select count(*) from GMAP_MARK_INFO where ID = ?";
        // Counts rows whose ID matches dataId; true for one or more.
        return executeQueryCount(sql, dataId) > 0;
    }

    @Override
    public Map<String, Integer> queryQuickTypeCountMap(String keyword, String dataType) {
        // Spaces become wildcards, so "west road" turns into "%west%road%" and matches TITLE or
        // CONTENT containing "west" followed later by "road". A null keyword throws here.
        keyword = "%" + keyword.replace(" ", "%") + "%";
        List<Map<String, Object>> list;
        // A null or empty dataType counts across all types; otherwise only that DATA_TYPE is
        // grouped.
        if (TextUtils.isEmpty(dataType)) {
            String sql = "select DATA_TYPE, COUNT(DATA_TYPE) AS COUNT from GMAP_QUICK_LOCATE WHERE (TITLE like ? or CONTENT like ?) GROUP BY DATA_TYPE";
            list = executeQuery(sql, new String[]{keyword, keyword});
        } else {
            String sql = "select DATA_TYPE, COUNT(DATA_TYPE) AS COUNT from GMAP_QUICK_LOCATE WHERE (TITLE like ? or CONTENT like ?) and DATA_TYPE = ? GROUP BY DATA_TYPE";
            list = executeQuery(sql, new String[]{keyword, keyword, dataType});
        }
        Map<String, Integer> map = new LinkedHashMap<>();
        for (Map<String, Object> rs : list) {
            Object type = rs.get("DATA_TYPE");
            Object count = rs.get("COUNT");
            // Keys are built by string concatenation, so a null DATA_TYPE becomes "null".
            // LinkedHashMap keeps the order in which the grouped rows came back.
            map.put(type + "", ConvertUtils.objectToInt(count));
        }
        return map;
    }

    @Override
    public List<GMapQuickLocate> queryQuickLocateList(String keyword, String dataType, int pageNumber) {
        keyword = "%" + keyword.replace(" ", "%") + "%";
        if (TextUtils.isEmpty(dataType)) {
            // Pages hold 20 rows, and a page number below 1 is treated as 1; page 3 gives OFFSET
            // (3 - 1) * 20 = 40. There is no ORDER BY, so which rows fall on a page follows
            // SQLite's row order.
            pageNumber = Math.max(pageNumber, 1);
            int queryNumber = 20;
            int index = (pageNumber - 1) * queryNumber;
            String sql = "select * from GMAP_QUICK_LOCATE WHERE (TITLE like ? or CONTENT like ?) limit " + queryNumber + " OFFSET " + index;
            return executeQueryBuilder(GMapQuickLocate.class, BuilderMaker.createSqlQueryBuilder(sql, keyword, keyword));
        } else {
            pageNumber = Math.max(pageNumber, 1);
            int queryNumber = 20;
            int index = (pageNumber - 1) * queryNumber;
            String sql = "select * from GMAP_QUICK_LOCATE WHERE (TITLE like ? or CONTENT like ?) and DATA_TYPE = ? limit " + queryNumber + " OFFSET " + index;
            return executeQueryBuilder(GMapQuickLocate.class, BuilderMaker.createSqlQueryBuilder(sql, keyword, keyword, dataType));
        }
    }

    @Override
    public List<GMapQuickLocate> queryQuickLocateList(String keyword, String dataType) {
        keyword = "%" + keyword.replace(" ", "%") + "%";
        if (TextUtils.isEmpty(dataType)) {
            // Returns at most MapHelper.QUERY_NUMBER_MAX matches, starting from the first row,
            // with no offset.
            int queryNumber = MapHelper.QUERY_NUMBER_MAX;
            String sql = "select * from GMAP_QUICK_LOCATE WHERE (TITLE like ? or CONTENT like ?) limit " + queryNumber;
            return executeQueryBuilder(GMapQuickLocate.class, BuilderMaker.createSqlQueryBuilder(sql, keyword, keyword));
        } else {
            int queryNumber = MapHelper.QUERY_NUMBER_MAX;
            String sql = "select * from GMAP_QUICK_LOCATE WHERE (TITLE like ? or CONTENT like ?) and DATA_TYPE = ? limit " + queryNumber;
            return executeQueryBuilder(GMapQuickLocate.class, BuilderMaker.createSqlQueryBuilder(sql, keyword, keyword, dataType));
        }
    }
}
