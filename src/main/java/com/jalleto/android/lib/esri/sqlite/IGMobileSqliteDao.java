/*
 * Declares the data access contract for the map configuration database: dictionary maintenance and
 * lookup, map and layer configuration queries, field controls per scene, user marks and
 * quick-locate search. GMobileSqliteDao implements every method.
 */
package com.jalleto.android.lib.esri.sqlite;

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

import java.util.List;
import java.util.Map;

public interface IGMobileSqliteDao {

    /**
     * Adds the columns introduced by upgrades to existing tables.
     */
    void initDatabase();

    // 字典相关
    // 清空所有字典
    boolean deleteAllDict();

    // 新增或修改字典列表
    boolean createOrUpdateDict(List<GMapDict> dictList);

    // 查询地图
    List<GMapBaseMapInfo> queryBaseMapInfoList();

    // 查询分组图层
    List<GMapLayerTree> queryLayerTreeList();

    // 查询分组图层对应的服务图层映射表
    List<GMapLayerTreeRelate> queryLayerTreeRelateList();

    // 查询分组图层交互图层的对应模块编号映射表
    List<GMapLayerTreeBusinessRel> queryLayerTreeBusinessRel();

    // 查询分组图层、组编号、表编号的对应关系表
    List<GMapLayerTableRelation> queryLayerTableRelationList();

    // 查询离线地图
    List<GMapOfflineMap> queryOfflineMapList();

    // 查询在线服务
    List<GMapOnlineService> queryOnlineServiceList();

    // 新增或修改在线服务
    boolean createOrUpdateOnlineService(List<GMapOnlineService> infoList);

    // 查询模块
    List<GMapMoudles> queryModuleList();

    // 查询模块设置
    List<GMapSetting> querySettingList();

    // 新增或修改模块设置
    void createOrUpdateSetting(GMapSetting setting);

    // 判断控件是否为标题字段
    boolean isFieldTitle(String id);

    // 查询字段控制表（无场景名：默认场景，有场景名：指定场景）
    List<GMapFieldControl> queryFieldInfoList(String relateId);

    /**
     * Same as the single-argument form, but for the scene with this SCENE_NAME.
     */
    List<GMapFieldControl> queryFieldInfoList(String relateId, String sceneName);

    // 查询标题字段（无场景名：默认场景，有场景名：指定场景）
    GMapFieldControl queryTitleFieldInfo(String id);

    /**
     * First title field, by display order, of the named scene, or null if there is none.
     */
    GMapFieldControl queryTitleFieldInfo(String id, String sceneName);

    // 字典表相关
    void clearDictCache();

    // 批量查询数据字典表
    List<GMapDict> queryDictInfoList(String dictType);

    /**
     * Maps a code to its name within a type; the implementation retries numeric codes in
     * normalized form.
     */
    String queryDictName(String dictType, String dictCode);

    /**
     * Maps a name back to its code within a type, or null when no match is found.
     */
    String queryDictCode(String dictType, String dictName);

    // 标记
    List<GMapMarkInfo> queryMarkInfoList(String userId, String applicationId);

    boolean createOrUpdateMarkInfo(GMapMarkInfo info);

    boolean deleteMarkInfo(GMapMarkInfo info);

    /**
     * A null userId or applicationId drops that condition, so two nulls delete every mark.
     */
    boolean deleteAllMark(String userId, String applicationId);

    /**
     * Checks whether a mark with this ID exists.
     */
    boolean isMarkExist(String id);

    // 快速定位目录查询
    Map<String, Integer> queryQuickTypeCountMap(String keyword, String dataType);

    // 快速定位查询
    List<GMapQuickLocate> queryQuickLocateList(String keyword, String dataType, int pageNumber);

    // 快速定位查询(总数查询)
    List<GMapQuickLocate> queryQuickLocateList(String keyword, String dataType);
}
