/*
 * Turns the map configuration held in a GMapConfig into layers on an ArcMapHelper, and answers
 * lookups over that configuration. loadMap clears the in-memory map cache and then loads base maps
 * one at a time: loadBaseMap fills baseQueue with the children of top-level base maps, and
 * loadNextBaseMap polls one entry, adds its layer, and polls the next only from that layer's
 * success callback. When the queue is empty, loadBusiness adds every thematic layer in one pass,
 * and then the caller's runnable runs. Lookup methods scan the config lists in order and return
 * the first match, null or an empty list.
 */
package com.jalleto.android.lib.esri.core;

import android.content.Context;
import android.text.TextUtils;

import com.esri.arcgisruntime.layers.Layer;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.esri.ArcMapHelper;
import com.jalleto.android.core.esri.QueryHelper;
import com.jalleto.android.core.esri.utils.ArcMapLoadCallback;
import com.jalleto.android.core.esri.utils.MapInfoUtils;
import com.jalleto.android.lib.esri.GMapConfigManager;
import com.jalleto.android.lib.esri.GMapView;
import com.jalleto.android.lib.esri.bean.GMapBaseMapInfo;
import com.jalleto.android.lib.esri.bean.GMapLayerTableRelation;
import com.jalleto.android.lib.esri.bean.GMapLayerTree;
import com.jalleto.android.lib.esri.bean.GMapLayerTreeBusinessRel;
import com.jalleto.android.lib.esri.bean.GMapLayerTreeRelate;
import com.jalleto.android.lib.esri.bean.GMapOfflineMap;
import com.jalleto.android.lib.esri.bean.GMapOnlineService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 地图配置管理
 *
 */
public final class CoreGMapConfigManager extends GMapConfigManager {

    /**
     * Codes read from GMapLayerTableRelation.getSpaceDataType(); loadDataModel skips any relation
     * with another value without reporting it.
     */
    private static final int SPACE_DATA_TYPE_SPATIALITE = 0;
    private static final int SPACE_DATA_TYPE_PERST = 1;

    /**
     * Child base maps still waiting to load. loadBaseMap and loadNextBaseMap share it, and each
     * loadBaseMap clears it, so a second loadMap started before the first finishes drops the first
     * one's pending entries.
     */
    private final Queue<GMapBaseMapInfo> baseQueue = new LinkedList<>();

    public CoreGMapConfigManager(Context context, GMapConfig mapConfig) {
        super(context, mapConfig);
    }

    /**
     * 加载地图
     *
     * @param arcMapHelper ArcMap对象
     * @param finalRunnable 回调方法
     */
    @Override
    public void loadMap(final ArcMapHelper arcMapHelper, final Runnable finalRunnable) {
        // Clears only the in-memory MapInfoUtils cache, before any layer is added.
        MapInfoUtils.clearCacheOnlyMemory();
        // Runs once the base-map chain has drained the queue, so thematic layers are added only
        // after every base map has been handled.
        Runnable loadBaseMapRunnable = new Runnable() {
            @Override
            public void run() {
                // 初始化专题图层
                loadBusiness(arcMapHelper);
                // finalRunnable is called without a null check, so it must not be null.
                finalRunnable.run();
            }
        };
        // 初始化底图
        loadBaseMap(arcMapHelper, loadBaseMapRunnable);

    }

    /**
     * 加载数据连接对象
     *
     * @param queryHelper queryHelper数据库连接对象
     */
    @Override
    protected void loadDataModel(QueryHelper queryHelper) {
        // Registers each relation with queryHelper according to its space data type. Type 0 passes
        // a separate spatial file and an attribute file, each with its table, relate column and
        // password. Type 1 passes one perst file, the attribute side and a geometry type, with no
        // spatial table, column or password.
        for (GMapLayerTableRelation relation : mapConfig.getGMapLayerTableRelationList()) {
            int spaceDataType = relation.getSpaceDataType();
            if (SPACE_DATA_TYPE_SPATIALITE == spaceDataType) {
                queryHelper.addSpatialiteDataModel(relation.getRelateId(),                  // 关联ID
                        relation.getSpaceDataFile(), relation.getSpaceTableName(),          // 空间文件和表
                        relation.getSpaceRelateColumn(), relation.getSpaceDataPass(),       // 空间文件和空间关联属性列，和空间文件密码
                        relation.getAttrDataFile(), relation.getAttrTableName(),            // 属性文件和表
                        relation.getAttrRelateColumn(), relation.getAttrDataPass());        // 属性文件和属性关联属性列，和属性文件密码
            } else if (SPACE_DATA_TYPE_PERST == spaceDataType) {
                queryHelper.addPerstDataModel(relation.getRelateId(),                                                                   // 关联ID
                        relation.getSpaceDataFile(),                                                                                    // perst数据文件
                        relation.getAttrDataFile(), relation.getAttrTableName(), relation.getAttrRelateColumn(), relation.getAttrDataPass(),    // 属性文件和表
                        relation.getSpaceGeometryType());                                                                               // 空间图形类型
            }
        }

    }

    /**
     * 获取所有一级底图
     */
    @Override
    public List<GMapBaseMapInfo> getParentBaseMapList() {
        List<GMapBaseMapInfo> parentBaseMapList = new ArrayList<>();
        for (GMapBaseMapInfo baseMap : mapConfig.getGMapBaseMapInfoList()) {
            // An entry counts as top-level when its parentId is null, empty or exactly "root". For
            // example, parentId "A" makes the entry a child of A, not a top-level map.
            if (TextUtils.isEmpty(baseMap.getParentId()) || "root".equals(baseMap.getParentId())) {
                parentBaseMapList.add(baseMap);
            }
        }
        return parentBaseMapList;
    }

    /**
     * 获取除了传入的底图和其所在组的底图
     *
     * @param baseMapId 指定底图ID
     * @return 除指定底图以外的底图对象
     */
    @Override
    public List<GMapBaseMapInfo> getOtherBaseMapList(String baseMapId) {
        List<GMapBaseMapInfo> otherBaseMapList = new ArrayList<>();
        // A null id gives an empty list rather than every base map.
        if(baseMapId == null) {
            return otherBaseMapList;
        }
        List<GMapBaseMapInfo> baseMapList = mapConfig.getGMapBaseMapInfoList();
        for (GMapBaseMapInfo baseMap : baseMapList) {
            // Drops the map whose id matches and its direct children; deeper levels are not
            // checked. Example: with A, A1 (parent A), B and B1 (parent B), passing "A" returns B
            // and B1.
            if (!baseMapId.equals(baseMap.getBasemapId()) && !baseMapId.equals(baseMap.getParentId())) {
                otherBaseMapList.add(baseMap);
            }
        }
        return otherBaseMapList;
    }

    /**
     * 获取其子底图（某个底图的下级底图，暂不支持多级）
     *
     * @param parentBaseMapId 父底图ID
     * @return 子底图列表
     */
    @Override
    public List<GMapBaseMapInfo> getChildBaseMapList(String parentBaseMapId) {
        List<GMapBaseMapInfo> childBaseMapList = new ArrayList<>();
        if(parentBaseMapId == null) {
            return childBaseMapList;
        }
        List<GMapBaseMapInfo> baseMapList = mapConfig.getGMapBaseMapInfoList();
        for (GMapBaseMapInfo baseMap : baseMapList) {
            // Matches direct children only, so a grandchild is never returned.
            if (parentBaseMapId.equals(baseMap.getParentId())) {
                childBaseMapList.add(baseMap);
            }
        }
        return childBaseMapList;
    }

    @Override
    public List<GMapBaseMapInfo> getChildBaseMapList(String parentBaseMapId, String selectedBaseMapId) {
        List<GMapBaseMapInfo> childBaseMapList = new ArrayList<>();
        if(parentBaseMapId == null) {
            return childBaseMapList;
        }
        List<GMapBaseMapInfo> baseMapList = mapConfig.getGMapBaseMapInfoList();
        for (GMapBaseMapInfo baseMap : baseMapList) {
            // Also drops the selected child. selectedBaseMapId has equals called on it whenever a
            // child of the parent is found, so it must not be null then.
            if (parentBaseMapId.equals(baseMap.getParentId()) && !selectedBaseMapId.equals(baseMap.getBasemapId())) {
                childBaseMapList.add(baseMap);
            }
        }
        return childBaseMapList;
    }

    /**
     * 加载底图
     * 每加载完一个底图回调loadNextBaseMap再次调用，直完成所有底图初始化后，调用finalRunnable
     *
     * @param arcMapHelper ArcMapHelper
     * @param finalRunnable 回调方法
     */
    private void loadBaseMap(ArcMapHelper arcMapHelper, final Runnable finalRunnable) {
        // 清空待加载队列
        baseQueue.clear();
        // 取出一级底图
        List<GMapBaseMapInfo> parentBaseMapList = getParentBaseMapList();
        // Queue order is parent order, then child order, as in the config list. Top-level maps are
        // never loaded themselves; they group their children and gate their visibility.
        for (GMapBaseMapInfo parentBaseMapInfo : parentBaseMapList) {
            // 获取二级底图
            List<GMapBaseMapInfo> childBaseMapList = getChildBaseMapList(parentBaseMapInfo.getBasemapId());
            for (GMapBaseMapInfo childBaseMapInfo : childBaseMapList) {
                // 过滤掉未设置地图ID的底图
                if (TextUtils.isEmpty(childBaseMapInfo.getMapId())) {
                    // A child with no mapId has nothing to look up, so it is never queued.
                    continue;
                }
                // 放入待加载队列中
                baseQueue.offer(childBaseMapInfo);
            }
        }
        // Starts the chain; later entries are added from load callbacks, not from this loop.
        loadNextBaseMap(arcMapHelper, finalRunnable);
    }

    /**
     * Adds one thematic layer for each tree relate whose tree node exists and whose online service
     * or offline map is found; any other relate is skipped. Visibility comes from the tree node's
     * defaultVisible. The callback is null, so the loop issues every add without waiting for any
     * to finish.
     */
    private void loadBusiness(ArcMapHelper arcMapHelper) {
        List<GMapLayerTreeRelate> relateList = getAllLayerTreeRelateList();
        for (GMapLayerTreeRelate relate : relateList) {
            GMapLayerTree tree = getLayerTreeByTreeNodeId(relate.getTreeNodeId());
            if (tree == null) {
                continue;
            }
            // isOnline equal to 1 means an online service; any other value, including 2 or -1, is
            // treated as offline.
            if (isTrue(relate.getIsOnline())) {
                GMapOnlineService onlineService = getOnlineServiceInfo(relate.getMapId());
                if (onlineService == null) {
                    continue;
                }
                // The layer name uses the service's own id with the "online:" prefix, matching
                // what getLayerNameByMapId returns for lookups.
                arcMapHelper.addBusinessLayer(getLayerNameByMapId(onlineService.getServiceId(), true), // 图层标识
                        onlineService.getServiceType(),                                                 // 服务类型
                        getRestUrl(onlineService), onlineService.getDescription(),                     // 地图服务地址,地图服务描述
                        onlineService.getServiceName(),                                                 // 地图服务名称
                        onlineService.getLoginUser(), onlineService.getLoginPassword(),                 // 授权用户，授权密码
                        isTrue(tree.getDefaultVisible()),                                               // 图层默认显示或隐藏
                        null);                                                                          // 加载回调
            } else {
                GMapOfflineMap offlineMap = getOfflineMapInfo(relate.getMapId());
                if (offlineMap == null) {
                    continue;
                }
                // The file name is resolved under the app map folder; this method does not check
                // that the file exists.
                File file = new File(AppPath.getAppMapFolder(mContext), offlineMap.getFileName());
                arcMapHelper.addBusinessLayer(getLayerNameByMapId(offlineMap.getId(), false),   // 图层标识
                        offlineMap.getMapType(),                                                // 地图服务类型
                        file,                                                                   // 地图服务本地包地址
                        isTrue(tree.getDefaultVisible()),                                       // 图层默认显示或隐藏
                        null);                                                                  // 加载回调

            }
        }
    }

    /**
     * 获取一级底图
     */
    private GMapBaseMapInfo getParentBaseMap(String parentId) {
        // Returns the top-level base map whose id equals parentId, or null. A parent that has a
        // non-root parent of its own is not top-level, so it is never returned.
        if(parentId == null) {
            return null;
        }
        // 取出一级底图
        List<GMapBaseMapInfo> parentBaseMapList = getParentBaseMapList();
        // 找到当前底图与一级底图关系
        for (GMapBaseMapInfo parentBaseMapInfo : parentBaseMapList) {
            if (parentId.equals(parentBaseMapInfo.getBasemapId())) {
                return parentBaseMapInfo;
            }
        }
        return null;
    }

    /**
     * 加载下一个底图
     * 当待加载队列为空时，迭代结束
     *
     * @param arcMapHelper ArcMapHelper
     * @param finalRunnable 回调方法
     */
    private void loadNextBaseMap(final ArcMapHelper arcMapHelper, final Runnable finalRunnable) {
        // poll returns null on an empty queue, which ends the chain.
        GMapBaseMapInfo childBaseMapInfo = baseQueue.poll();
        // 如果待加载队列已空，说明迭代结束
        if (childBaseMapInfo == null) {
            finalRunnable.run();
            return;
        }
        GMapBaseMapInfo parentBaseMapInfo = getParentBaseMap(childBaseMapInfo.getParentId());
        // Skipped entries move on by a direct recursive call rather than a callback, so a long run
        // of skipped entries deepens the call stack.
        if (parentBaseMapInfo == null) {
            loadNextBaseMap(arcMapHelper, finalRunnable);
            return;
        }
        // 底图信息
        if (isTrue(childBaseMapInfo.getIsOnline())) {
            GMapOnlineService onlineServiceInfo = getOnlineServiceInfo(childBaseMapInfo.getMapId());
            if (onlineServiceInfo == null) {
                loadNextBaseMap(arcMapHelper, finalRunnable);
                return;
            }
            arcMapHelper.addBaseMapLayer(getLayerNameByMapId(onlineServiceInfo.getServiceId(), true),    // 图层标识
                    onlineServiceInfo.getServiceType(),                                                 // 服务类型
                    getRestUrl(onlineServiceInfo), onlineServiceInfo.getDescription(),                 // 地图服务地址,地图服务描述
                    onlineServiceInfo.getServiceName(),                                                 // 地图服务名称
                    onlineServiceInfo.getLoginUser(), onlineServiceInfo.getLoginPassword(),             // 授权用户，授权密码
                    isTrue(parentBaseMapInfo.getDefaultVisible()) && isTrue(childBaseMapInfo.getDefaultVisible()),      // 底图默认显示或隐藏
                    new ArcMapLoadCallback() {
                        // Only loadSuccess advances the chain here. If it is never called for a
                        // layer, no later base map, no thematic layer and no finalRunnable
                        // follows.
                        @Override
                        public void loadSuccess(Layer... layers) {
                            loadNextBaseMap(arcMapHelper, finalRunnable);
                        }
                    });
        } else {
            GMapOfflineMap offlineMapInfo = getOfflineMapInfo(childBaseMapInfo.getMapId());
            if (offlineMapInfo == null) {
                loadNextBaseMap(arcMapHelper, finalRunnable);
                return;
            }
            File file = new File(AppPath.getAppMapFolder(mContext), offlineMapInfo.getFileName());
            // Offline names carry the "offline:" prefix, so an offline map with the same id as an
            // online service still gets a distinct layer name.
            arcMapHelper.addBaseMapLayer(getLayerNameByMapId(offlineMapInfo.getId(),false),    // 图层标识
                    offlineMapInfo.getMapType(),                                                // 地图服务类型
                    file,                                                                       // 地图服务本地包地址
                    isTrue(parentBaseMapInfo.getDefaultVisible()) && isTrue(childBaseMapInfo.getDefaultVisible()),      // 底图默认显示或隐藏
                    new ArcMapLoadCallback() {
                        @Override
                        public void loadSuccess(Layer... layers) {
                            loadNextBaseMap(arcMapHelper, finalRunnable);
                        }
                    });
        }

    }

    /**
     * 根据在线服务ID获取在线服务对象
     *
     * @param serviceId 在线地图服务ID
     */
    @Override
    public GMapOnlineService getOnlineServiceInfo(String serviceId) {
        // Returns the first service whose serviceId equals the argument. Callers pass a base map's
        // or relate's mapId, so for online entries mapId holds a service id.
        if(serviceId == null) {
            return null;
        }
        List<GMapOnlineService> onlineServiceList = mapConfig.getGMapOnlineServiceList();
        for (GMapOnlineService service : onlineServiceList) {
            if (serviceId.equals(service.getServiceId())) {
                return service;
            }
        }
        return null;
    }

    /**
     * 根据离线地图ID获取离线地图对象
     *
     * @param offlineMapId 离线地图ID
     */
    @Override
    public GMapOfflineMap getOfflineMapInfo(String offlineMapId) {
        // Same first-match scan, over offline maps by id.
        if(offlineMapId == null) {
            return null;
        }
        List<GMapOfflineMap> offlineMapList = mapConfig.getGMapOfflineMapList();
        for (GMapOfflineMap map : offlineMapList) {
            if (offlineMapId.equals(map.getId())) {
                return map;
            }
        }
        return null;
    }

    @Override
    public GMapLayerTree getLayerTreeByBusinessId(String businessId) {
        if(businessId == null) {
            return null;
        }
        List<GMapLayerTree> treeList = mapConfig.getMapLayerTreeList();
        List<GMapLayerTreeBusinessRel> businessRels = mapConfig.getGMapLayerTreeBusinessRelList();
        // Joins businessId to a relation and then to a tree node. If a matching relation's node is
        // missing, the scan goes on to the next matching relation. Each tree's treeNodeId must be
        // non-null, because equals is called on it.
        for(GMapLayerTreeBusinessRel rel: businessRels) {
            if(businessId.equals(rel.getBusinessId())) {
                for(GMapLayerTree tree : treeList) {
                    if(tree.getTreeNodeId().equals(rel.getTreeNodeId())) {
                        return tree;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public GMapLayerTreeBusinessRel getLayerTreeBusinessRelByTreeNodeId(String treeNodeId) {
        List<GMapLayerTreeBusinessRel> businessRels = mapConfig.getGMapLayerTreeBusinessRelList();
        for(GMapLayerTreeBusinessRel rel: businessRels) {
            // With a null treeNodeId every entry is skipped and the result is null. Otherwise only
            // the first match is returned.
            if (treeNodeId == null) {
                continue;
            }
            if(treeNodeId.equals(rel.getTreeNodeId())) {
                return rel;
            }
        }
        return null;
    }

    @Override
    public List<GMapLayerTreeBusinessRel> getLayerTreeBusinessRelListByTreeNodeId(String treeNodeId) {
        List<GMapLayerTreeBusinessRel> businessRels = mapConfig.getGMapLayerTreeBusinessRelList();
        List<GMapLayerTreeBusinessRel> result = new ArrayList<>();
        for(GMapLayerTreeBusinessRel rel: businessRels) {
            // A null treeNodeId gives an empty list. Otherwise the list holds every matching
            // relation, in config order.
            if (treeNodeId == null) {
                continue;
            }
            if(treeNodeId.equals(rel.getTreeNodeId())) {
                result.add(rel);
            }
        }
        return result;
    }

    @Override
    public List<GMapLayerTreeBusinessRel> getAllLayerTreeBusinessRel() {
        // Returns the list held by the config, not a copy, so changes made by a caller change the
        // config.
        return mapConfig.getGMapLayerTreeBusinessRelList();
    }

    /**
     * 根据树节点ID获取与地图关系
     * @param treeNodeId 节点ID
     * @return 结果集合
     */
    @Override
    public List<GMapLayerTreeRelate> getLayerTreeRelateList(String treeNodeId) {
        List<GMapLayerTreeRelate> relateList = new ArrayList<>();
        // A null id gives an empty list rather than every relate.
        if(treeNodeId == null) {
            return relateList;
        }
        List<GMapLayerTreeRelate> allRelateList = mapConfig.getMapLayerTreeRelateList();
        for(GMapLayerTreeRelate relate: allRelateList) {
            if(treeNodeId.equals(relate.getTreeNodeId())) {
                relateList.add(relate);
            }
        }
        return relateList;
    }

    /**
     * 获取全部业务专题树
     * @return 结果集合
     */
    @Override
    public List<GMapLayerTree> getAllLayerTreeList() {
        return mapConfig.getMapLayerTreeList();
    }

    /**
     * 根据地图ID获取树节点对象
     * @param mapId 地图ID
     * @param isOnline 是否在线服务
     * @return 节点对象
     */
    @Override
    public GMapLayerTree getLayerTreeByMapId(String mapId, boolean isOnline) {
        if (mapId == null) {
            return null;
        }
        List<GMapLayerTree> treeList = getAllLayerTreeList();
        for (GMapLayerTree tree : treeList) {
            List<GMapLayerTreeRelate> relates = getLayerTreeRelateList(tree.getTreeNodeId());
            for (GMapLayerTreeRelate relate : relates) {
                // Compares isOnline as 1 or 0, so a relate whose isOnline has any other value
                // never matches. Example: mapId "m1" with true matches a relate holding mapId "m1"
                // and isOnline 1. The scan runs relates once per tree node, so its cost is trees
                // times relates.
                if (mapId.equals(relate.getMapId()) && relate.getIsOnline() == (isOnline ? 1 : 0)) {
                    return tree;
                }
            }
        }
        return null;
    }

    /**
     * 根据树节点ID获取树节点对象
     * @param treeNodeId 树节点ID
     * @return 树节点对象
     */
    @Override
    public GMapLayerTree getLayerTreeByTreeNodeId(String treeNodeId) {
        List<GMapLayerTree> treeList = getAllLayerTreeList();
        for (GMapLayerTree tree : treeList) {
            // Called on each tree's own id, so a null argument just finds nothing and returns
            // null; each tree id must be non-null.
            if(tree.getTreeNodeId().equals(treeNodeId)) {
                return tree;
            }
        }
        return null;
    }

    @Override
    public List<GMapLayerTableRelation> getAllLayerTableRelationList() {
        return mapConfig.getGMapLayerTableRelationList();
    }

    @Override
    public List<GMapLayerTreeRelate> getAllLayerTreeRelateList() {
        return mapConfig.getMapLayerTreeRelateList();
    }

    /**
     * 通过地图ID获取图层名称
     * @param mapId 地图ID
     * @param isOnline 是否在线服务
     * @return 图层名称
     */
    @Override
    public String getLayerNameByMapId(String mapId, boolean isOnline) {
        // Example: ("s1", true) gives "online:s1" and ("s1", false) gives "offline:s1". Both
        // loaders build layer names this way.
        return (isOnline ? "online:" : "offline:") + mapId;
    }

    /**
     * 在线服务地址：相对地址（无协议）接在地图服务地址（GMapView.SERVER_URL）之后
     */
    private static String getRestUrl(GMapOnlineService service) {
        String url = service.getRestUrl();
        // A url without "://" is treated as relative and appended directly, with no separator
        // added. For example, SERVER_URL "base/" and url "a/b" give "base/a/b". A null url, or one
        // that contains "://", is returned unchanged.
        if (url != null && !url.contains("://") && GMapView.SERVER_URL != null) {
            return GMapView.SERVER_URL + url;
        }
        return url;
    }

    private boolean isTrue(int value) {
        // Only 1 counts as true; 0, 2 and any negative value are false.
        return value == 1;
    }

}
