package com.jalleto.android.lib.esri.query.offline;

import com.jalleto.android.lib.esri.query.bean.SearchOfflineInfo;
import com.jalleto.android.lib.esri.query.bean.SearchTypeInfo;

import java.util.List;

/**
 * 本地查询请求接口
 */

public interface IQueryOfflineRequest {
    /**
     * 查询分类下的结果
     * @param cateId 查询的分类id
     * @param querySearchTypeList 搜索模块
     * @return 对应分类下的查询结果
     */
    List<SearchOfflineInfo> querySearchList(String cateId, SearchTypeInfo querySearchTypeList);
}
