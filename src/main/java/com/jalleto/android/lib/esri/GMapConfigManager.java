/*
 * Defines the contract a map framework fills in to supply map configuration from its own tables.
 * Subclasses receive the Android context and a GMapConfig at construction, kept in protected
 * fields, plus two protected prefixes for online and offline map types. They must implement every
 * loader and lookup: loadMap and loadDataModel take an ArcMapHelper or a QueryHelper, and the
 * getters return online services, offline maps, base map lists, layer trees, tree relations,
 * business relations and layer-table relations. The class holds no other state and imposes no call
 * order, and whether results are cached or read from a backend is left to each subclass.
 */
package com.jalleto.android.lib.esri;

import android.content.Context;

import com.jalleto.android.core.esri.ArcMapHelper;
import com.jalleto.android.core.esri.QueryHelper;
import com.jalleto.android.lib.esri.bean.GMapBaseMapInfo;
import com.jalleto.android.lib.esri.bean.GMapLayerTableRelation;
import com.jalleto.android.lib.esri.bean.GMapLayerTree;
import com.jalleto.android.lib.esri.bean.GMapLayerTreeBusinessRel;
import com.jalleto.android.lib.esri.bean.GMapLayerTreeRelate;
import com.jalleto.android.lib.esri.bean.GMapOfflineMap;
import com.jalleto.android.lib.esri.bean.GMapOnlineService;
import com.jalleto.android.lib.esri.core.GMapConfig;

import java.util.List;

/**
 * 地图服务配置管理类（自定义框架需要继承该配置管理类）
 * 根据自身配置表结构，通过实现“1.map配置项读取”“2.图层配置信息读取并创建layer对象（此处返回的可以是资源路径，也可以新建tem子类对象）”
 */
public abstract class GMapConfigManager {
    /**
     * 地图类型前缀（由外部指定）
     */
    protected static final String MAP_TYPE_PREV_ONLINE = "online:";
    /**
     * 地图类型前缀（由外部指定）
     */
    protected static final String MAP_TYPE_PREV_OFFLINE = "offline:";
    /**
     * Protected so subclasses can reach resources and services without keeping their own copy.
     */
    protected Context mContext;
    /**
     * Configuration handed in by the caller for subclasses to read when loading maps and answering
     * lookups; nothing in this class reads it.
     */
    protected GMapConfig mapConfig;

    /**
     * Neither argument is checked, so a null passed here is carried into the fields unchanged.
     */
    public GMapConfigManager(Context context, GMapConfig mapConfig) {
        this.mContext = context;
        this.mapConfig = mapConfig;
    }

    //----------------------地图加载相关---------------------------------------------------------

    /**
     * 加载地图
     *
     * @param arcMapHelper
     * @param runnable
     */
    protected abstract void loadMap(ArcMapHelper arcMapHelper, Runnable runnable);

    /**
     * 初始化数据模型
     *
     * @param queryHelper
     */
    protected abstract void loadDataModel(QueryHelper queryHelper);

    //----------------------数据模型基础信息获取（实现时，可缓存此类数据，避免使用后台api读取数据时由于基础数据获取耗时较长，不停变更当前对象原因造成多个地图同时使用时的数据问题）---------------------------------------------------------
    //--------------------数据——地图--------------------

    /**
     * 获取在线地图服务map信息
     *
     * @return
     */
    public abstract GMapOnlineService getOnlineServiceInfo(String mapId);

    /**
     * Offline counterpart of getOnlineServiceInfo, taking a map id string and returning the
     * subclass's offline map record for it.
     */
    public abstract GMapOfflineMap getOfflineMapInfo(String mapId);

    //--------------------数据——地图类型--------------------

    /**
     * 获取指定地图类型的子地图列表
     *
     * @param mapTypeId
     * @return
     */
    public abstract List<GMapBaseMapInfo> getChildBaseMapList(String mapTypeId);

    /**
     * 获取指定地图类型的子地图列表
     *
     * @param mapTypeId
     * @param mapId
     * @return
     */
    public abstract List<GMapBaseMapInfo> getChildBaseMapList(String mapTypeId, String mapId);

    /**
     * 获取一级地图类型列表
     *
     * @return
     */
    public abstract List<GMapBaseMapInfo> getParentBaseMapList();

    /**
     * 获取其他地图类型列表
     *
     * @param mapId 当前地图id
     * @return
     */
    public abstract List<GMapBaseMapInfo> getOtherBaseMapList(String mapId);

    //--------------------数据——图层树--------------------

    /**
     * 根据地图id获取图层树
     *
     * @param mapId
     * @param offline
     * @return
     */
    public abstract GMapLayerTree getLayerTreeByMapId(String mapId, boolean offline);

    /**
     * 根据业务id获取图层树
     *
     * @param businessId
     * @return
     */
    public abstract GMapLayerTree getLayerTreeByBusinessId(String businessId);

    /**
     * 根据id获取图层树
     *
     * @param layertreeId
     * @return
     */
    public abstract GMapLayerTree getLayerTreeByTreeNodeId(String layertreeId);

    /**
     * 获取选定树及其关联树的集合
     *
     * @param layerTreeNodeId
     * @return
     */
    public abstract List<GMapLayerTreeRelate> getLayerTreeRelateList(String layerTreeNodeId);

    /**
     * 根据地图id和图层树的关联关系获取当前树对应的图层名。（通过界面配置关联关系）
     * 如果该地图对应的数据库找不到对应关联关系，此处需要重载更换为直接通过地图id查询图层树。
     * 如果该地图对应数据库中存在该地图id和树id的一对多关系，此处需要重载更换为特殊处理方式。如地图入口树只能选到某一个分支树，或者地图控制树只有部分分支树能够控制。
     *
     * @param mapId
     * @param showRel
     * @return
     */
    public abstract String getLayerNameByMapId(String mapId, boolean showRel);

    //--------------------数据——图层支持业务--------------------

    /**
     * 获取图层关联业务列表
     *
     * @param layerTreeNodeId
     * @return
     */
    public abstract List<GMapLayerTreeBusinessRel> getLayerTreeBusinessRelListByTreeNodeId(String layerTreeNodeId);

    /**
     * 根据图层树id获取图层支持业务
     * <p>
     * 如果存在通用树编码对应多个工程树的情况，需要重载返回特定对象（该处返回结果，可能为基类对象，需实现类来返回子类扩展对象）
     *
     * @param layerTreeNodeId
     * @return
     */
    public abstract GMapLayerTreeBusinessRel getLayerTreeBusinessRelByTreeNodeId(String layerTreeNodeId);


    //--------------------基础——数据缓存读取--------------------

    /**
     * 获取所有图层树关联表数据（所有具有通用关联的图层树列表）
     *
     * @return
     */
    public abstract List<GMapLayerTreeRelate> getAllLayerTreeRelateList();

    /**
     * 获取所有图层树业务关联表数据（所有具有业务关联的图层树列表）
     *
     * @return
     */
    public abstract List<GMapLayerTreeBusinessRel> getAllLayerTreeBusinessRel();

    /**
     * 获取所有图层树列表
     *
     * @return
     */
    public abstract List<GMapLayerTree> getAllLayerTreeList();

    /**
     * 获取所有图层树关联表数据（所有业务支持的图层）
     *
     * @return
     */
    public abstract List<GMapLayerTableRelation> getAllLayerTableRelationList();
}
