/*
 * Holds the map configuration as nine parallel lists of beans: base maps, the thematic layer tree,
 * and how tree nodes relate to maps, to business records and to data tables, plus offline maps,
 * online services, modules and settings. CoreGMapConfigManager reads these lists through the
 * getters and scans them on every lookup. The class itself only stores and returns them.
 */
package com.jalleto.android.lib.esri.core;

import com.jalleto.android.lib.esri.bean.GMapBaseMapInfo;
import com.jalleto.android.lib.esri.bean.GMapLayerTableRelation;
import com.jalleto.android.lib.esri.bean.GMapLayerTree;
import com.jalleto.android.lib.esri.bean.GMapLayerTreeBusinessRel;
import com.jalleto.android.lib.esri.bean.GMapLayerTreeRelate;
import com.jalleto.android.lib.esri.bean.GMapMoudles;
import com.jalleto.android.lib.esri.bean.GMapOfflineMap;
import com.jalleto.android.lib.esri.bean.GMapOnlineService;
import com.jalleto.android.lib.esri.bean.GMapSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图配置内容存储
 *
 */
public class GMapConfig {

    private List<GMapBaseMapInfo> gMapBaseMapInfoList;                  // 底图信息
    private List<GMapLayerTree> gMapLayerTreeList;                      // 专题图层树信息
    private List<GMapLayerTreeRelate> gMapLayerTreeRelateList;          // 树节点与地图关系信息
    private List<GMapLayerTreeBusinessRel> gMapLayerTreeBusinessRelList;// 树节点与业务关系信息
    private List<GMapLayerTableRelation> gMapLayerTableRelationList;    // 地图文件与属性表关系
    private List<GMapOfflineMap> gMapOfflineMapList;                    // 离线地图信息
    private List<GMapOnlineService> gMapOnlineServiceList;              // 在线地图信息
    private List<GMapMoudles> gMapModuleList;                           // 业务模块信息
    private List<GMapSetting> gMapSettingList;                          // 默认配置信息

    /**
     * Starts every list empty, so lookups iterate over nothing rather than failing on null.
     */
    public GMapConfig() {
        gMapBaseMapInfoList = new ArrayList<>();
        gMapLayerTreeList = new ArrayList<>();
        gMapLayerTreeRelateList = new ArrayList<>();
        gMapLayerTreeBusinessRelList = new ArrayList<>();
        gMapLayerTableRelationList = new ArrayList<>();
        gMapOfflineMapList = new ArrayList<>();
        gMapOnlineServiceList = new ArrayList<>();
        gMapModuleList = new ArrayList<>();
        gMapSettingList = new ArrayList<>();
    }

    /**
     * Stores each list as given, with no copy and no null check. A null list here makes any
     * manager loop over it throw.
     */
    public GMapConfig(List<GMapBaseMapInfo> gMapBaseMapInfoList, List<GMapLayerTree> gMapLayerTreeList,
                      List<GMapLayerTreeRelate> gMapLayerTreeRelateList, List<GMapLayerTreeBusinessRel> gMapLayerTreeBusinessRelList,
                      List<GMapLayerTableRelation> gMapLayerTableRelationList, List<GMapOfflineMap> gMapOfflineMapList,
                      List<GMapOnlineService> gMapOnlineServiceList, List<GMapMoudles> gMapModuleList, List<GMapSetting> gMapSettingList) {
        this.gMapBaseMapInfoList = gMapBaseMapInfoList;
        this.gMapLayerTreeList = gMapLayerTreeList;
        this.gMapLayerTreeRelateList = gMapLayerTreeRelateList;
        this.gMapLayerTreeBusinessRelList = gMapLayerTreeBusinessRelList;
        this.gMapLayerTableRelationList = gMapLayerTableRelationList;
        this.gMapOfflineMapList = gMapOfflineMapList;
        this.gMapOnlineServiceList = gMapOnlineServiceList;
        this.gMapModuleList = gMapModuleList;
        this.gMapSettingList = gMapSettingList;
    }

    /**
     * Each getter returns the stored list itself, so any change a reader makes is seen by every
     * other reader.
     */
    public List<GMapBaseMapInfo> getGMapBaseMapInfoList() {
        return gMapBaseMapInfoList;
    }

    public List<GMapLayerTree> getMapLayerTreeList() {
        return gMapLayerTreeList;
    }

    public List<GMapLayerTreeRelate> getMapLayerTreeRelateList() {
        return gMapLayerTreeRelateList;
    }

    public List<GMapLayerTreeBusinessRel> getGMapLayerTreeBusinessRelList() {
        return gMapLayerTreeBusinessRelList;
    }

    public List<GMapLayerTableRelation> getGMapLayerTableRelationList() {
        return gMapLayerTableRelationList;
    }

    public List<GMapOfflineMap> getGMapOfflineMapList() {
        return gMapOfflineMapList;
    }

    public List<GMapOnlineService> getGMapOnlineServiceList() {
        return gMapOnlineServiceList;
    }

    /**
     * Setting rows are returned as stored; no key lookup is done here.
     */
    public List<GMapSetting> getGMapSettingList() {
        return gMapSettingList;
    }
}
