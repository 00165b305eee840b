/*
 * Builds a where clause from a search keyword and a search-type description, runs it against a
 * local data model, and wraps each hit for display. The search type names the data model and
 * supplies a main column (its title) and an optional comma-separated list of extra columns (its
 * content). Each column becomes a LIKE test, or an equality test on a dictionary code when the
 * column's field info links it to a dictionary. The columns are joined with OR, so a row matches
 * if any one column matches.
 */
package com.jalleto.android.lib.esri.query.offline;

import android.text.TextUtils;

import com.jalleto.android.core.esri.QueryHelper;
import com.jalleto.android.core.esri.query.QueryDataModel;
import com.jalleto.android.core.esri.query.QueryResultInfo;
import com.jalleto.android.lib.esri.bean.GMapFieldControl;
import com.jalleto.android.lib.esri.query.bean.SearchOfflineInfo;
import com.jalleto.android.lib.esri.query.bean.SearchTypeInfo;
import com.jalleto.android.lib.esri.sqlite.IGMobileSqliteDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地属性查询实现类
 */

public class QueryOfflineRequestImpl implements IQueryOfflineRequest {
    private QueryHelper queryHelper;
    private IGMobileSqliteDao mobileSqliteDao;

    public QueryOfflineRequestImpl(QueryHelper queryHelper, IGMobileSqliteDao mobileSqliteDao) {
        this.queryHelper = queryHelper;
        this.mobileSqliteDao = mobileSqliteDao;
    }

    /**
     * 查询分类下的结果
     *
     * @param keyword         类别关键字
     * @param querySearchTypeInfo 查询信息
     * @return 对应分类下的查询结果
     */
    @Override
    public List<SearchOfflineInfo> querySearchList(String keyword, SearchTypeInfo querySearchTypeInfo) {
        // An unknown model name gives an empty list rather than null, so callers can iterate
        // without checking.
        QueryDataModel queryDataModel = queryHelper.getDataModelBySpaceName(querySearchTypeInfo.getName());
        if (queryDataModel == null) return new ArrayList<>();
        // Field info for the model's columns, used only to find which columns carry a dictionary
        // type.
        List<GMapFieldControl> fieldList = mobileSqliteDao.queryFieldInfoList(queryDataModel.getModelName());
        StringBuilder where = new StringBuilder();
        // 单引号转义，避免破坏查询条件
        String likeValue = "%" + keyword.replace(" ", "%").replace("'", "''") + "%";
        String field = querySearchTypeInfo.getTitle();
        String dictType = getDictType(field, fieldList);
        // Plain columns use likeValue, where spaces also became wildcards: the keyword "river
        // park" gives NAME like '%river%park%' . Dictionary columns compare against the code for
        // the whole keyword instead.
        if (dictType == null) {
            where.append(field)
                    .append(" like '")
                    .append(likeValue)
                    .append("' ");
        } else {
            // The raw keyword, not likeValue, is looked up, so it must equal a dictionary name for
            // any row to match.
            String code = mobileSqliteDao.queryDictCode(dictType, keyword);
            where.append(field)
                    .append(" = '")
                    .append(code)
                    .append("' ");
        }
        String allFields = querySearchTypeInfo.getContent();
        // 查询字段扩展处理
        if (!TextUtils.isEmpty(allFields)) {
            // Entries are used as given, without trimming, and each must equal a column name
            // exactly to find its dictionary. Each clause ends in a space, so "OR " can follow it
            // directly.
            String[] fieldArray = allFields.split(",");
            for (String extraField : fieldArray) {
                where.append("OR ");
                where.append(extraField);
                dictType = getDictType(extraField, fieldList);
                if (dictType == null) {
                    where.append(" like '")
                            .append(likeValue)
                            .append("' ");
                } else {
                    String code = mobileSqliteDao.queryDictCode(dictType, keyword);
                    where.append(" = '")
                            .append(code)
                            .append("' ");
                }
            }
        }
        List<SearchOfflineInfo> arrayList = new ArrayList<>();
        List<QueryResultInfo> resultList = queryDataModel.queryResultByCondition(where.toString());
        for (QueryResultInfo resultInfo : resultList) {
            arrayList.add(new SearchOfflineInfo(keyword, resultInfo, querySearchTypeInfo, mobileSqliteDao));
        }
        return arrayList;
    }

    /**
     * 获取字段对应的字典
     * @param field 字段名
     * @param fieldBeanList 字段集合
     * @return 字典对应分类别名
     */
    private String getDictType(String field, List<GMapFieldControl> fieldBeanList) {
        // The first column whose name equals field wins. A null or unmatched field gives null,
        // which the caller treats as a plain LIKE column.
        if (field == null) return null;
        for (GMapFieldControl fieldBean : fieldBeanList) {
            if (field.equals(fieldBean.getColumnName())) {
                return fieldBean.getDictType();
            }
        }
        return null;
    }
}
