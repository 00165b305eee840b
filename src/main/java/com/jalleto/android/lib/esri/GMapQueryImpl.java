/*
 * Routes this library's map queries to an online request object and an offline request object.
 * Which of the two run depends on a query type that defaults to ALL and on whether an online URL
 * prefix was set. Keyword searches split a "keyword @alias" string, then run typed offline
 * searches, quick-locate lookups in the mobile SQLite store and, when enabled, an online search,
 * and concatenate the results. Spatial queries by envelope, point-and-distance or polygon use
 * either the ids and tables of currently visible layers or those matched to given business ids.
 * They then merge online results per business id with offline table hits that intersect or lie
 * within the query geometry. The keyword search and every spatial query also have a callback form
 * that runs the same steps on a HandlerAsyncTask, cancels the previous task of its kind and
 * reports partial results before the final one.
 */
package com.jalleto.android.lib.esri;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.thread.HandlerAsyncTask;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.esri.QueryHelper;
import com.jalleto.android.core.esri.query.QueryResultInfo;
import com.jalleto.android.lib.esri.bean.GMapLayerTableRelation;
import com.jalleto.android.lib.esri.bean.GMapLayerTree;
import com.jalleto.android.lib.esri.bean.GMapLayerTreeBusinessRel;
import com.jalleto.android.lib.esri.bean.GMapLayerTreeRelate;
import com.jalleto.android.lib.esri.bean.GMapQuickLocate;
import com.jalleto.android.lib.esri.bean.GMapSetting;
import com.jalleto.android.lib.esri.exception.LibEsriException;
import com.jalleto.android.lib.esri.query.OnSearchQueryListener;
import com.jalleto.android.lib.esri.query.OnSpatialQueryListener;
import com.jalleto.android.lib.esri.query.bean.QueryFeatureInfo;
import com.jalleto.android.lib.esri.query.bean.QueryLayerResult;
import com.jalleto.android.lib.esri.query.bean.SearchInfo;
import com.jalleto.android.lib.esri.query.bean.SearchOfflineInfo;
import com.jalleto.android.lib.esri.query.bean.SearchOnlineInfo;
import com.jalleto.android.lib.esri.query.bean.SearchTypeInfo;
import com.jalleto.android.lib.esri.query.offline.IQueryOfflineRequest;
import com.jalleto.android.lib.esri.query.offline.QueryOfflineRequestImpl;
import com.jalleto.android.lib.esri.query.online.IQueryRequest;
import com.jalleto.android.lib.esri.query.online.QueryRequestImpl;
import com.jalleto.android.lib.esri.setting.IGMapSetting;
import com.jalleto.android.lib.esri.sqlite.IGMobileSqliteDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GEO地图-查询接口实现类
 *
 */
class GMapQueryImpl implements IGMapQuery {

	/**
	 * Log tag, used when a table relation has a space data type that yields no name.
	 */
	private static final String TAG = GMapQueryImpl.class.getSimpleName();

	/**
	 * Supplies the QueryHelper for offline spatial queries and the ArcMap helper that reports
	 * layer visibility.
	 */
	private MapHelper mapHelper;
	/**
	 * Source of the layer trees, tree relations, business relations and table relations that
	 * decide which ids and tables a query covers.
	 */
	private GMapConfigManager mapConfigManager;

	/**
	 * Online requests are driven by business ids and offline ones by table names; both objects are
	 * built once in the constructor.
	 */
	private IQueryRequest queryRequest;
	private IQueryOfflineRequest queryOfflineRequest;

	/**
	 * Passed to both request objects and to every QueryLayerResult, and also answers quick-locate
	 * lookups directly.
	 */
	private IGMobileSqliteDao mobileSqliteDao;

	/**
	 * A missing "applicationId" or "sceneId" setting yields null, which is passed on unchanged to
	 * the online request.
	 */
	GMapQueryImpl(MapHelper mapHelper, GMapConfigManager mapConfigManager,
				  IGMobileSqliteDao mobileSqliteDao, IGMapSetting mapSetting) {
		this.mapHelper = mapHelper;
		this.mapConfigManager = mapConfigManager;
		this.mobileSqliteDao = mobileSqliteDao;
		GMapSetting applicationIdObj = mapSetting
				.getSettingByKey("applicationId");
		GMapSetting sceneIdObj = mapSetting.getSettingByKey("sceneId");
		String applicationId = applicationIdObj == null ? null : applicationIdObj.getSettingValue();
		String sceneId = sceneIdObj == null ? null : sceneIdObj.getSettingValue();
		queryRequest = new QueryRequestImpl(applicationId, sceneId, mapConfigManager, mapHelper, mobileSqliteDao);

		// The offline request takes its QueryHelper from the same MapHelper that the spatial
		// methods below query directly.
		queryOfflineRequest = new QueryOfflineRequestImpl(mapHelper.getQueryHelper(), mobileSqliteDao);
	}

	/**
	 * 替换Request中的Config
	 */
	void replaceConfig(GMapQueryImpl mapQuery) {
		((QueryRequestImpl) this.queryRequest).replaceConfig((QueryRequestImpl) mapQuery.queryRequest);
	}

	/*************************************************
	 QueryType处理类型：[默认为 ALL]，
	 该处理类型用于在 离线、在线查询中自动判断是否进行查询；
	 即：使用离线配置数据查询时，QueryType处理类型：不为 ALL（只为OFFLINE） 时，
	 在线查询将不被执行；[有URL配置并且isOnlineEnable为true时]。
	 使用在线服务查询时，QueryType处理类型：不为 ALL（只为ONLINE） 时，
	 离线查询将不被执行。
	 * *************************************************/

	private Type type = Type.ALL;

	/**
	 * A null type falls back to ALL, so the type checks below never see null.
	 */
	@Override
	public void setQueryType(Type type) {
		this.type = type == null ? Type.ALL : type;
	}

	//region [ 在线查询配置 ]
	private boolean isOnlineEnable = false;

	/**
	 * Setting a prefix is the only place online queries are switched on, and nothing in this class
	 * turns the flag back off. From then on, online calls run whenever the type is ALL or ONLINE.
	 */
	@Override
	public void setOnlineQueryConfig(String urlPrefix) {
		queryRequest.setUrlPrefix(urlPrefix);
		this.isOnlineEnable = true;
	}

	/**
	 * Forwards a replace/target pair to the online request only; the offline path never sees it.
	 */
	@Override
	public void addReplaceConfig(String replace, String target) {
		queryRequest.addReplaceConfig(replace, target);
	}
	//endregion

	//region [ 查询 ]
	//region [  模糊查询 : querySearchList...  ]
	@Override
	public List<SearchInfo> querySearchList(String content, List<SearchTypeInfo> typeList) {
		// Results are appended in a fixed order: typed offline hits, then quick-locate hits, then
		// online hits.
		List<SearchInfo> resultList = new ArrayList<>();
		String keyword = null;
		String configTypeAlias = null;
		// The split uses limit -1, so trailing empty parts stay. For "park @poi" the keyword is
		// "park" and the alias is "poi"; for "a @b @c" only "b" becomes the alias. A null content
		// throws here.
		if (content.contains(" @")) {
			String[] arr = content.split(" @", -1);
			keyword = arr[0];
			configTypeAlias = arr[1];
		} else {
			keyword = content;
		}
		// With a null or empty type list the typed offline search is skipped, but the quick-locate
		// lookup below still runs.
		if (type == Type.ALL || type == Type.OFFLINE) {
			if (typeList != null && !typeList.isEmpty()) {
				// Without an alias, every configured type is searched with the keyword. With an
				// alias, only the first type whose alias equals it is searched, and an unknown
				// alias gives no typed hits.
				if (configTypeAlias == null) {
					for (SearchTypeInfo configType : typeList) {
						List<SearchOfflineInfo> offlineList = queryOfflineRequest.querySearchList(keyword, configType);
						resultList.addAll(offlineList);
					}
				} else {
					SearchTypeInfo aliasType = getTypeByAlias(configTypeAlias, typeList);
					if (aliasType != null) {
						List<SearchOfflineInfo> offlineList = queryOfflineRequest.querySearchList(keyword, aliasType);
						resultList.addAll(offlineList);
					}
				}
			}
			// Quick-locate also receives the alias, which is null when the content had no " @"
			// part.
			List<GMapQuickLocate> quickLocateList = mobileSqliteDao.queryQuickLocateList(keyword, configTypeAlias);
			for (GMapQuickLocate location : quickLocateList) {
				resultList.add(new SearchOfflineInfo(keyword, location));
			}
		}
		if (isOnlineEnable && (type == Type.ALL || type == Type.ONLINE)) {
			// The online search receives the full content, alias suffix included, not the split
			// keyword.
			List<SearchOnlineInfo> onlineList = queryRequest.querySearchList(content);
			resultList.addAll(onlineList);
		}
		return resultList;
	}

	/**
	 * Holds the running keyword search so the next callback search can cancel it; the spatial task
	 * is tracked separately and is not touched.
	 */
	private HandlerAsyncTask<Void, List<SearchInfo>, List<SearchInfo>> searchTask = null;

	@Override
	public void querySearchList(final OnSearchQueryListener resultListener, final String content, final List<SearchTypeInfo> typeList) {
		// Only the latest search keeps reporting: the old task is cancelled, and each of its
		// callbacks below returns early once cancelled.
		if (searchTask != null) {
			searchTask.cancel();
		}

		searchTask = new HandlerAsyncTask<Void, List<SearchInfo>, List<SearchInfo>>() {

			@Override
			protected List<SearchInfo> doInBackground(Void... args) throws Exception {
				// Runs the same steps as the direct search, with cancellation checks between
				// stages so a replaced task stops before its next database or network call.
				if (isCancel()) return new ArrayList<>();
				List<SearchInfo> resultList = new ArrayList<>();
				String keyword = null;
				String configTypeAlias = null;
				if (content.contains(" @")) {
					String[] arr = content.split(" @", -1);
					keyword = arr[0];
					configTypeAlias = arr[1];
				} else {
					keyword = content;
				}
				if (type == Type.ALL || type == Type.OFFLINE) {
					if (typeList != null && !typeList.isEmpty()) {
						if (configTypeAlias == null) {
							for (SearchTypeInfo configType : typeList) {
								List<SearchOfflineInfo> offlineList = queryOfflineRequest.querySearchList(keyword, configType);
								resultList.addAll(offlineList);
							}
						} else {
							SearchTypeInfo aliasType = getTypeByAlias(configTypeAlias, typeList);
							if (aliasType != null) {
								List<SearchOfflineInfo> offlineList = queryOfflineRequest.querySearchList(keyword, aliasType);
								resultList.addAll(offlineList);
							}
						}
					}
					if (isCancel()) return resultList;
					List<GMapQuickLocate> quickLocationList = mobileSqliteDao.queryQuickLocateList(keyword, configTypeAlias);
					for (GMapQuickLocate location : quickLocationList) {
						resultList.add(new SearchOfflineInfo(keyword, location));
					}
					// Progress is published only when quick-locate found something, so typed
					// offline hits are first reported along with quick-locate or online hits, or
					// in the final result. Each publish hands over the same growing list, so the
					// listener always sees cumulative results.
					if (!quickLocationList.isEmpty()) {
						publishProgress(resultList);
					}
				}
				// If the task is cancelled here, the partial list is returned, but onResultOK
				// checks isCancel first and drops it.
				if (isCancel()) return resultList;
				if (isOnlineEnable && (type == Type.ALL || type == Type.ONLINE)) {
					List<SearchOnlineInfo> onlineList = queryRequest.querySearchList(content);
					resultList.addAll(onlineList);
					if (!onlineList.isEmpty()) {
						publishProgress(resultList);
					}
				}
				return resultList;
			}

			@SafeVarargs
			@Override
			final protected void onProgressUpdate(List<SearchInfo>... values) {
				super.onProgressUpdate(values);
				if (isCancel()) return;
				// The false flag marks a partial result; onResultOK passes true for the final one.
				if (resultListener != null) resultListener.onResultOk(values[0], false);
			}

			@Override
			protected void onResultOK(List<SearchInfo> result) {
				if (isCancel()) return;
				if (resultListener != null) resultListener.onResultOk(result, true);
			}

			// Once the task has been cancelled, errors are not passed on, so a replaced search
			// never reports a failure.
			@Override
			protected void onResultError(Exception e) {
				if (isCancel()) return;
				if (resultListener != null) resultListener.onResultError(e);
			}

		};
		searchTask.execute();
	}
	//endregion

	//region [ 声明：spatialQueryLayerList方法 ]
	@Override
	public List<QueryLayerResult> spatialQueryLayerList(Envelope envelope) {
		//region [    获取符合查询条件的业务节点ID、匹配的空间数据库ID    ]
		String[] showBusinessIdArr = getShowBusinessIdArr();
		// The online side uses the business ids of visible layer tree nodes. The offline side uses
		// the table relations of visible business or base map layers.
		List<GMapLayerTableRelation> tableRelationList = getShowLayerTableRelation();
		// Fails only when both sides have nothing to query. If just one side is empty, it is still
		// passed on with an empty array or list.
		if (showBusinessIdArr.length == 0 && tableRelationList.size() == 0) {
			throw new LibEsriException(AppData.getContext().getString(R.string.lib_esri_exception_not_can_query));
		}
		List<QueryLayerResult> resultList = new ArrayList<>();
		// Online layer results come first in the returned list, followed by offline ones.
		if (isOnlineEnable && (type == Type.ALL || type == Type.ONLINE)) {
			List<QueryLayerResult> onlineResultList = queryRequest.spatialQueryLayerList(envelope, showBusinessIdArr);
			resultList.addAll(onlineResultList);
		}
		if (type == Type.ALL || type == Type.OFFLINE) {
			List<QueryLayerResult> queryResultList = spatialQueryLayerList(envelope, tableRelationList);
			resultList.addAll(queryResultList);
		}
		return resultList;
	}

	@Override
	public List<QueryLayerResult> spatialQueryLayerList(Envelope envelope, String... businessIdArr) {
		//region [    获取符合查询条件的业务节点ID、匹配的空间数据库ID    ]
		String[] existBusinessIdArr = getExistBusinessIdArr(businessIdArr);
		// The given ids are filtered two ways. Online keeps ids found in a configured business
		// relation; offline keeps tables whose derived name equals one of the ids, so the id
		// "roads" selects a type-1 relation whose data file is "roads.db".
		List<GMapLayerTableRelation> tableRelationList = getLayerTableRelation(businessIdArr);
		if (existBusinessIdArr.length == 0 && tableRelationList.size() == 0) {
			throw new LibEsriException(AppData.getContext().getString(R.string.lib_esri_exception_not_can_query));
		}
		List<QueryLayerResult> resultList = new ArrayList<>();
		if (isOnlineEnable && (type == Type.ALL || type == Type.ONLINE)) {
			List<QueryLayerResult> onlineResultList = queryRequest.spatialQueryLayerList(envelope, existBusinessIdArr);
			resultList.addAll(onlineResultList);
		}
		if (type == Type.ALL || type == Type.OFFLINE) {
			List<QueryLayerResult> queryResultList = spatialQueryLayerList(envelope, tableRelationList);
			resultList.addAll(queryResultList);
		}
		return resultList;
	}

	/**
	 * Flattens the layer results into one feature list in layer order, dropping the per-layer
	 * grouping.
	 */
	@Override
	public List<QueryFeatureInfo> spatialQueryFeatureList(Envelope envelope) {
		List<QueryLayerResult> resultList = spatialQueryLayerList(envelope);
		return layerResultList2FeatureList(resultList);
	}

	@Override
	public List<QueryFeatureInfo> spatialQueryFeatureList(Envelope envelope, String... businessIdArr) {
		List<QueryLayerResult> resultList = spatialQueryLayerList(envelope, businessIdArr);
		return layerResultList2FeatureList(resultList);
	}
	//endregion

	private interface ISpatialQuery {
		/**
		 * Offline query against the given table names, with results keyed by table name.
		 */
		Map<String, List<QueryResultInfo>> spatialQuery(QueryHelper queryHelper, String[] tableNames);

		/**
		 * Online query for one business id; the runner skips a null result.
		 */
		QueryLayerResult spatialQuery(IQueryRequest queryRequest, String businessId);

		/**
		 * The geometry used to filter offline hits and stored on each kept feature.
		 */
		Geometry getQueryGeometry();
	}
	//region [ 声明：spatialQueryList方法 ]
	@Override
	public void spatialQueryList(OnSpatialQueryListener resultListener, final Envelope envelope) {
		// The anonymous query carries the envelope so the shared task can run it table by table.
		// Both id sources are computed now, on the calling thread, before the task starts.
		spatialQueryList(resultListener, new ISpatialQuery() {

					@Override
					public Map<String, List<QueryResultInfo>> spatialQuery(QueryHelper queryHelper, String[] arr) {
						return queryHelper.spatialQuery(envelope, arr);
					}

					@Override
					public QueryLayerResult spatialQuery(IQueryRequest queryRequest, String businessId) {
						return queryRequest.spatialQueryLayerList(envelope, businessId);
					}

					@Override
					public Geometry getQueryGeometry() {
						return envelope;
					}

				},
				getShowLayerTableRelation(), getShowBusinessIdArr());
	}

	@Override
	public void spatialQueryList(OnSpatialQueryListener resultListener, final Envelope envelope,
								 String... businessIdArr) {
		spatialQueryList(resultListener, new ISpatialQuery() {

					@Override
					public Map<String, List<QueryResultInfo>> spatialQuery(QueryHelper queryHelper, String[] arr) {
						return queryHelper.spatialQuery(envelope, arr);
					}

					@Override
					public QueryLayerResult spatialQuery(IQueryRequest queryRequest, String businessId) {
						return queryRequest.spatialQueryLayerList(envelope, businessId);
					}

					@Override
					public Geometry getQueryGeometry() {
						return envelope;
					}

				},
				getLayerTableRelation(businessIdArr),
				getExistBusinessIdArr(businessIdArr));
	}

	//region [    根据空间查询结果，生成查询结果图层集合 spatialQueryLayerList]
	/**
	 * 根据查询条件进行空间数据查询
	 */
	private List<QueryLayerResult> spatialQueryLayerList(Envelope envelope, List<GMapLayerTableRelation> tableRelationList) {
		// The relate ids of the table relations serve as table names, in list order, and the
		// result map is keyed by them.
		String[] tableNameArr = new String[tableRelationList.size()];
		for (int i = 0; i < tableRelationList.size(); i++) {
			tableNameArr[i] = tableRelationList.get(i).getRelateId();
		}
		// All tables go into one QueryHelper call here, whereas the callback runner queries one
		// table at a time.
		Map<String, List<QueryResultInfo>> queryResultMap = mapHelper.getQueryHelper().spatialQuery(envelope, tableNameArr);
		return queryResult2LayerResult(envelope, queryResultMap, tableRelationList);
	}
	//endregion
	//endregion

	//region [ 声明：spatialQueryLayerList方法 ]
	@Override
	public List<QueryLayerResult> spatialQueryLayerList(Point center, double distance) {
		//region [    获取符合查询条件的业务节点ID、匹配的空间数据库ID    ]
		String[] showBusinessIdArr = getShowBusinessIdArr();
		List<GMapLayerTableRelation> tableRelationList = getShowLayerTableRelation();
		if (showBusinessIdArr.length == 0 && tableRelationList.size() == 0) {
			throw new LibEsriException(AppData.getContext().getString(R.string.lib_esri_exception_not_can_query));
		}
		List<QueryLayerResult> resultList = new ArrayList<>();
		if (isOnlineEnable && (type == Type.ALL || type == Type.ONLINE)) {
			// The online request gets the center and distance as given; it decides how the
			// distance is applied.
			List<QueryLayerResult> onlineResultList = queryRequest.spatialQueryLayerList(center, distance, showBusinessIdArr);
			resultList.addAll(onlineResultList);
		}
		if (type == Type.ALL || type == Type.OFFLINE) {
			List<QueryLayerResult> queryResultList = spatialQueryLayerList(center, distance, tableRelationList);
			resultList.addAll(queryResultList);
		}
		return resultList;
	}

	@Override
	public List<QueryLayerResult> spatialQueryLayerList(Point center, double distance, String... businessIdArr) {
		//region [    获取符合查询条件的业务节点ID、匹配的空间数据库ID    ]
		String[] existBusinessIdArr = getExistBusinessIdArr(businessIdArr);
		List<GMapLayerTableRelation> tableRelationList = getLayerTableRelation(businessIdArr);
		if (existBusinessIdArr.length == 0 && tableRelationList.size() == 0) {
			throw new LibEsriException(AppData.getContext().getString(R.string.lib_esri_exception_not_can_query));
		}
		List<QueryLayerResult> resultList = new ArrayList<>();
		if (isOnlineEnable && (type == Type.ALL || type == Type.ONLINE)) {
			List<QueryLayerResult> onlineResultList = queryRequest.spatialQueryLayerList(center, distance, existBusinessIdArr);
			resultList.addAll(onlineResultList);
		}
		if (type == Type.ALL || type == Type.OFFLINE) {
			List<QueryLayerResult> queryResultList = spatialQueryLayerList(center, distance, tableRelationList);
			resultList.addAll(queryResultList);
		}
		return resultList;
	}

	@Override
	public List<QueryFeatureInfo> spatialQueryFeatureList(Point center, double distance) {
		List<QueryLayerResult> resultList = spatialQueryLayerList(center, distance);
		return layerResultList2FeatureList(resultList);
	}

	@Override
	public List<QueryFeatureInfo> spatialQueryFeatureList(Point center, double distance, String... businessIdArr) {
		List<QueryLayerResult> resultList = spatialQueryLayerList(center, distance, businessIdArr);
		return layerResultList2FeatureList(resultList);
	}

	@Override
	public void spatialQueryList(OnSpatialQueryListener resultListener, final Point center, final double distance) {
		// One buffer polygon around the center is built here and used both to query and to filter.
		// The direct path instead queries by center and distance.
		final Polygon polygon = GeometryEngine.buffer(center, distance);
		spatialQueryList(resultListener, new ISpatialQuery() {

					@Override
					public Map<String, List<QueryResultInfo>> spatialQuery(QueryHelper queryHelper, String[] arr) {
						return queryHelper.spatialQuery(polygon, arr);
					}

					@Override
					public QueryLayerResult spatialQuery(IQueryRequest queryRequest, String businessId) {
						return queryRequest.spatialQueryLayerList(polygon, businessId);
					}

					@Override
					public Geometry getQueryGeometry() {
						return polygon;
					}

				},
				getShowLayerTableRelation(), getShowBusinessIdArr());
	}

	@Override
	public void spatialQueryList(OnSpatialQueryListener resultListener, final Point center, final double distance,
								 String... businessIdArr) {
		final Polygon polygon = GeometryEngine.buffer(center, distance);
		spatialQueryList(resultListener, new ISpatialQuery() {

					@Override
					public Map<String, List<QueryResultInfo>> spatialQuery(QueryHelper queryHelper, String[] arr) {
						return queryHelper.spatialQuery(polygon, arr);
					}

					@Override
					public QueryLayerResult spatialQuery(IQueryRequest queryRequest, String businessId) {
						return queryRequest.spatialQueryLayerList(polygon, businessId);
					}

					@Override
					public Geometry getQueryGeometry() {
						return polygon;
					}

				},
				getLayerTableRelation(businessIdArr),
				getExistBusinessIdArr(businessIdArr));
	}

	/**
	 * 根据查询条件进行空间数据查询
	 */
	private List<QueryLayerResult> spatialQueryLayerList(Point center, double distance,
														 List<GMapLayerTableRelation> tableRelationList) {
		String[] tableNameArr = new String[tableRelationList.size()];
		for (int i = 0; i < tableRelationList.size(); i++) {
			tableNameArr[i] = tableRelationList.get(i).getRelateId();
		}
		// Offline hits come from a center-and-distance query and are then filtered against a
		// buffer polygon of the same distance. That polygon is also what each kept feature records
		// as its query geometry.
		Map<String, List<QueryResultInfo>> queryResultMap = mapHelper.getQueryHelper().spatialQuery(center, distance, tableNameArr);
		Polygon bufferedPolygon = GeometryEngine.buffer(center, distance);
		return queryResult2LayerResult(bufferedPolygon, queryResultMap, tableRelationList);
	}
	//endregion

	//region [ 声明：spatialQueryLayerList方法 ]
	@Override
	public List<QueryLayerResult> spatialQueryLayerList(Polygon polygon) {
		//region [    获取符合查询条件的业务节点ID、匹配的空间数据库ID    ]
		String[] showBusinessIdArr = getShowBusinessIdArr();
		List<GMapLayerTableRelation> tableRelationList = getShowLayerTableRelation();
		if (showBusinessIdArr.length == 0 && tableRelationList.size() == 0) {
			throw new LibEsriException(AppData.getContext().getString(R.string.lib_esri_exception_not_can_query));
		}
		List<QueryLayerResult> resultList = new ArrayList<>();
		if (isOnlineEnable && (type == Type.ALL || type == Type.ONLINE)) {
			List<QueryLayerResult> onlineResultList = queryRequest.spatialQueryLayerList(polygon, showBusinessIdArr);
			resultList.addAll(onlineResultList);
		}
		if (type == Type.ALL || type == Type.OFFLINE) {
			List<QueryLayerResult> queryResultList = spatialQueryLayerList(polygon, tableRelationList);
			resultList.addAll(queryResultList);
		}
		return resultList;
	}

	@Override
	public List<QueryLayerResult> spatialQueryLayerList(Polygon polygon, String... businessIdArr) {
		//region [    获取符合查询条件的业务节点ID、匹配的空间数据库ID    ]
		String[] existBusinessIdArr = getExistBusinessIdArr(businessIdArr);
		List<GMapLayerTableRelation> tableRelationList = getLayerTableRelation(businessIdArr);
		if (existBusinessIdArr.length == 0 && tableRelationList.size() == 0) {
			throw new LibEsriException(AppData.getContext().getString(R.string.lib_esri_exception_not_can_query));
		}
		List<QueryLayerResult> resultList = new ArrayList<>();
		if (isOnlineEnable && (type == Type.ALL || type == Type.ONLINE)) {
			List<QueryLayerResult> onlineResultList = queryRequest.spatialQueryLayerList(polygon, existBusinessIdArr);
			resultList.addAll(onlineResultList);
		}
		if (type == Type.ALL || type == Type.OFFLINE) {
			List<QueryLayerResult> queryResultList = spatialQueryLayerList(polygon, tableRelationList);
			resultList.addAll(queryResultList);
		}
		return resultList;
	}

	@Override
	public List<QueryFeatureInfo> spatialQueryFeatureList(Polygon polygon) {
		List<QueryLayerResult> resultList = spatialQueryLayerList(polygon);
		return layerResultList2FeatureList(resultList);
	}

	@Override
	public List<QueryFeatureInfo> spatialQueryFeatureList(Polygon polygon, String... businessIdArr) {
		List<QueryLayerResult> resultList = spatialQueryLayerList(polygon, businessIdArr);
		return layerResultList2FeatureList(resultList);
	}

	@Override
	public void spatialQueryList(OnSpatialQueryListener resultListener, final Polygon polygon) {
		spatialQueryList(resultListener, new ISpatialQuery() {

					@Override
					public Map<String, List<QueryResultInfo>> spatialQuery(QueryHelper queryHelper, String[] arr) {
						return queryHelper.spatialQuery(polygon, arr);
					}

					@Override
					public QueryLayerResult spatialQuery(IQueryRequest queryRequest, String businessId) {
						return queryRequest.spatialQueryLayerList(polygon, businessId);
					}

					@Override
					public Geometry getQueryGeometry() {
						return polygon;
					}

				},
				getShowLayerTableRelation(), getShowBusinessIdArr());
	}

	@Override
	public void spatialQueryList(OnSpatialQueryListener resultListener, final Polygon polygon,
								 String... businessIdArr) {
		spatialQueryList(resultListener, new ISpatialQuery() {

					@Override
					public Map<String, List<QueryResultInfo>> spatialQuery(QueryHelper queryHelper, String[] arr) {
						return queryHelper.spatialQuery(polygon, arr);
					}

					@Override
					public QueryLayerResult spatialQuery(IQueryRequest queryRequest, String businessId) {
						return queryRequest.spatialQueryLayerList(polygon, businessId);
					}

					@Override
					public Geometry getQueryGeometry() {
						return polygon;
					}

				},
				getLayerTableRelation(businessIdArr),
				getExistBusinessIdArr(businessIdArr));
	}

	/**
	 * 根据查询条件进行空间数据查询
	 */
	private List<QueryLayerResult> spatialQueryLayerList(Polygon polygon,
														 List<GMapLayerTableRelation> tableRelationList) {
		String[] tableNameArr = new String[tableRelationList.size()];
		for (int i = 0; i < tableRelationList.size(); i++) {
			tableNameArr[i] = tableRelationList.get(i).getRelateId();
		}
		// Here the polygon itself both queries and filters the hits.
		Map<String, List<QueryResultInfo>> queryResultMap = mapHelper.getQueryHelper().spatialQuery(polygon, tableNameArr);
		return queryResult2LayerResult(polygon, queryResultMap, tableRelationList);
	}
	//endregion
	//endregion

	private String[] getShowBusinessIdArr() {
		// Collects one business id per layer tree node whose mapped layers are all visible and
		// that has a business relation, in the order given by getAllLayerTreeList.
		List<String> showBusinessIdList = new ArrayList<>();
		for (GMapLayerTree layerTree : mapConfigManager.getAllLayerTreeList()) {
			boolean isVisible = isLayerTreeVisible(layerTree);
			if (!isVisible) continue;
			GMapLayerTreeBusinessRel treeBusinessRel = mapConfigManager
					.getLayerTreeBusinessRelByTreeNodeId(layerTree.getTreeNodeId());
			// A visible node without a business relation adds nothing, so the array can be shorter
			// than the number of visible nodes.
			if (treeBusinessRel == null) continue;
			showBusinessIdList.add(treeBusinessRel.getBusinessId());
		}
		String[] showBusinessIdArr = new String[showBusinessIdList.size()];
		for (int i = 0; i < showBusinessIdList.size(); i++) {
			showBusinessIdArr[i] = showBusinessIdList.get(i);
		}
		return showBusinessIdArr;
	}

	/**
	 * A node counts as visible only when it has at least one related map layer and every one of
	 * them is visible as a business layer; a single hidden layer hides the whole node.
	 */
	private boolean isLayerTreeVisible(GMapLayerTree layerTree) {
		List<GMapLayerTreeRelate> layerTreeRelateList = mapConfigManager
				.getLayerTreeRelateList(layerTree.getTreeNodeId());
		if (layerTreeRelateList.isEmpty()) {
			return false;
		}
		for (GMapLayerTreeRelate layerTreeRelate : layerTreeRelateList) {
			// A getIsOnline() value of 1 selects the online layer name for that map id; any other
			// value selects the offline one.
			String layerName = mapConfigManager.getLayerNameByMapId(layerTreeRelate.getMapId(),
					layerTreeRelate.getIsOnline() == 1);
			boolean isVisible = mapHelper.getArcMapHelper().isBusinessLayerVisible(layerName);
			if (!isVisible) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Keeps the given ids that appear in a configured business relation. The outer loop runs over
	 * the relations, so output order follows the config and an id repeats once per relation
	 * holding it. With relations A, B, A and input [A, C], the result is [A, A], and C is dropped.
	 */
	private String[] getExistBusinessIdArr(String[] businessIdArr_) {
		List<String> businessIdList = new ArrayList<>();
		List<GMapLayerTreeBusinessRel> treeBusinessRelList = mapConfigManager.getAllLayerTreeBusinessRel();
		for (GMapLayerTreeBusinessRel treeBusinessRel : treeBusinessRelList) {
			for (String businessId : businessIdArr_) {
				if (businessId.equals(treeBusinessRel.getBusinessId())) {
					businessIdList.add(businessId);
					// Breaking after the first matching input id means duplicate input ids still
					// add an id only once per relation.
					break;
				}
			}
		}
		String[] businessIdArr = new String[businessIdList.size()];
		for (int i = 0; i < businessIdList.size(); i++) {
			businessIdArr[i] = businessIdList.get(i);
		}
		return businessIdArr;
	}

	//region [ 根据业务图层名称查询表名 ]
	private List<GMapLayerTableRelation> getShowLayerTableRelation() {
		// Layer names here always use the offline name (false), and a table qualifies if its layer
		// is visible either as a business layer or as a base map layer.
		List<GMapLayerTableRelation> resultList = new ArrayList<>();
		List<GMapLayerTableRelation> tableRelationList = mapConfigManager.getAllLayerTableRelationList();
		for (GMapLayerTableRelation tableRelation : tableRelationList) {
			String layerName = mapConfigManager.getLayerNameByMapId(tableRelation.getMapId(), false);
			boolean isBusinessLayerVisible = mapHelper.getArcMapHelper().isBusinessLayerVisible(layerName);
			boolean isBaseMapLayerVisible = mapHelper.getArcMapHelper().isBaseMapLayerVisible(layerName);
			if (isBusinessLayerVisible || isBaseMapLayerVisible) {
				resultList.add(tableRelation);
			}
		}
		return resultList;
	}

	/**
	 * 继续过滤
	 */
	private List<GMapLayerTableRelation> getLayerTableRelation(String[] businessIdArr) {
		// Unlike the visible-only variant, layer visibility is not checked here; a table qualifies
		// purely because its derived name matches one of the ids.
		List<GMapLayerTableRelation> resultList = new ArrayList<>();
		List<GMapLayerTableRelation> tableRelationList = mapConfigManager.getAllLayerTableRelationList();
		for (GMapLayerTableRelation tableRelation : tableRelationList) {
			String name = getName(tableRelation);
			// Relations whose space data type is neither 0 nor 1 have no name and are never
			// selected.
			if (name == null) continue;
			if (isNameExist(businessIdArr, name)) {
				resultList.add(tableRelation);
			}
		}
		return resultList;
	}

	/**
	 * Type 0 uses the table name unchanged. Type 1 uses the data file name without its last
	 * extension, so "roads.db" becomes "roads" and "a.b.db" becomes "a.b", while a name with no
	 * dot stays whole. Any other type gives null.
	 */
	private String getName(GMapLayerTableRelation tableRelation) {
		String name = null;
		int spaceDataType = tableRelation.getSpaceDataType();
		if (spaceDataType == 0) {// spatialite数据库
			name = tableRelation.getSpaceTableName();
		} else if (spaceDataType == 1) {// perst数据库
			name = tableRelation.getSpaceDataFile();
			int lastOfDot = name.lastIndexOf(".");
			if (lastOfDot != -1) {
				name = name.substring(0, lastOfDot);
			}
		}
		return name;
	}

	/**
	 * An exact, case-sensitive match; a null array or a null name gives false.
	 */
	private boolean isNameExist(String[] businessIdArr, String name) {
		if (businessIdArr != null && name != null) {
			for (String businessId : businessIdArr) {
				if (name.equals(businessId)) {
					return true;
				}
			}
		}
		return false;
	}
	//endregion

	private List<QueryFeatureInfo> layerResultList2FeatureList(List<QueryLayerResult> resultList) {
		// Layer results that ended up with no features add nothing here.
		List<QueryFeatureInfo> featureList = new ArrayList<>();
		for (QueryLayerResult layerResult : resultList) {
			featureList.addAll(layerResult.getFeatureList());
		}
		return featureList;
	}

	/**
	 * 将 查询结果集合 - queryResultList 根据各种条件， 使用 查询走廊queryGeometry 过滤，生成QueryLayerResult对象
	 *
	 * @param queryGeometry   当前查询的几何体对象
	 * @param queryResultMap  空间数据中所有查询到的结果
	 * @param tableRelationList 所查询表的关系信息
	 * @return 返回满足条件的QueryLayerResult对象集合
	 */
	private List<QueryLayerResult> queryResult2LayerResult(Geometry queryGeometry,
														   Map<String, List<QueryResultInfo>> queryResultMap,
														   List<GMapLayerTableRelation> tableRelationList) {
		// A layer result is added for each table with at least one raw hit, before filtering, so a
		// layer can come back with an empty feature list when none of its hits touch the query
		// geometry.
		List<QueryLayerResult> result = new ArrayList<>();
		for (Map.Entry<String, List<QueryResultInfo>> entry : queryResultMap.entrySet()) {
			String tableName = entry.getKey();
			List<QueryResultInfo> queryResultList = entry.getValue();
			// Tables with no raw hits produce no layer result at all.
			if (queryResultList.size() == 0) continue;
			// The map key is matched against the relate ids in the given list, and the first equal
			// one is used.
			GMapLayerTableRelation tableRelation = getTableRelationByRelateId(tableName, tableRelationList);
			String name = getName(tableRelation);
			if (name == null) {
				LogUtils.e(TAG, "GMAP_LAYER_TABLE_RELATION中的SPACE_DATA_TYPE必须为0（spatialite数据库）或1（perst数据库）");
				continue;
			}
			// The display name falls back to the derived name when no layer tree node is tied to
			// this map id.
			GMapLayerTree layerTree = mapConfigManager.getLayerTreeByMapId(tableRelation.getMapId(), false);
			QueryLayerResult queryLayerResult = new QueryLayerResult(
					mapConfigManager,
					mobileSqliteDao,
					tableRelation.getRelateId(),
					name,
					layerTree == null ? name : layerTree.getTreeNodeName(),
					tableRelation.getAttrTableName());
			result.add(queryLayerResult);
			for (QueryResultInfo queryResult : queryResultList) {
				Geometry geometry = queryResult.getGeometry();
				// A hit is kept when it intersects the query geometry or lies inside it, and each
				// kept feature records that geometry. Any raw hit the helper returned outside the
				// geometry is dropped here.
				if (GeometryEngine.intersects(queryGeometry, geometry) || GeometryEngine.contains(queryGeometry, geometry)) {
					QueryFeatureInfo queryFeature = new QueryFeatureInfo(queryResult);
					queryFeature.setQueryGeometry(queryGeometry);
					queryLayerResult.addFeatureInfo(queryFeature);
				}
			}
		}
		return result;
	}

	private GMapLayerTableRelation getTableRelationByRelateId(String relateId,
															  List<GMapLayerTableRelation> tableRelationList) {
		// A null key matches no relation.
		if (relateId == null) return null;
		for (GMapLayerTableRelation tableRelation : tableRelationList) {
			if (relateId.equals(tableRelation.getRelateId())) {
				return tableRelation;
			}
		}
		return null;
	}

	/**
	 * Kept separate from searchTask, so spatial and keyword callback queries each cancel only
	 * their own kind.
	 */
	private HandlerAsyncTask<Void, List<QueryLayerResult>, List<QueryLayerResult>> layerResultTask = null;

	/**
	 * The shared runner for all callback spatial queries. The caller has already resolved the
	 * table relations and business ids, and the ISpatialQuery supplies the geometry-specific
	 * calls.
	 */
	private void spatialQueryList(final OnSpatialQueryListener resultListener, final ISpatialQuery spatialQuery,
								  final List<GMapLayerTableRelation> tableRelationList,
								  final String[] businessIdArr) {
		// The replaced task is not interrupted directly, but each of its callbacks checks isCancel
		// and stops reporting.
		if (layerResultTask != null) {
			layerResultTask.cancel();
		}
		layerResultTask = new HandlerAsyncTask<Void, List<QueryLayerResult>, List<QueryLayerResult>>() {

			@Override
			protected List<QueryLayerResult> doInBackground(Void... args) throws Exception {
				// This is thrown inside doInBackground rather than from spatialQueryList itself,
				// so the caller of spatialQueryList receives no exception from it.
				if (tableRelationList.size() == 0 && businessIdArr.length == 0) {
					throw new LibEsriException(AppData.getContext().getString(R.string.lib_esri_exception_not_can_query));
				}
				List<QueryLayerResult> resultList = new ArrayList<>();
				// Online sends one request per business id and publishes the cumulative list after
				// each non-null result. No cancellation check runs between these requests.
				if (isOnlineEnable && (type == Type.ALL || type == Type.ONLINE) && businessIdArr.length != 0) {
					for (String businessId : businessIdArr) {
						QueryLayerResult result = spatialQuery.spatialQuery(queryRequest, businessId);
						if (result != null) {
							resultList.add(result);
							publishProgress(resultList);
						}
					}
				}
				if ((type == Type.ALL || type == Type.OFFLINE) && tableRelationList.size() != 0) {
					int length = tableRelationList.size();
					String[] tableNameArr = new String[length];
					for (int i = 0; i < tableRelationList.size(); i++) {
						tableNameArr[i] = tableRelationList.get(i).getRelateId();
					}
					QueryHelper queryHelper = mapHelper.getQueryHelper();
					// Offline tables are queried one at a time so results can be published per
					// table, and cancellation is checked before each table.
					for (int i = 0; i < length; i++) {
						if (isCancel()) {
							return resultList;
						}
						String tableName = tableNameArr[i];
						// The whole tableRelationList is passed along so the single returned key
						// can be matched to its relation.
						Map<String, List<QueryResultInfo>> queryResultMap = spatialQuery.spatialQuery(queryHelper, new String[]{tableName});
						Geometry queryGeometry = spatialQuery.getQueryGeometry();
						List<QueryLayerResult> layerResult = queryResult2LayerResult(queryGeometry, queryResultMap, tableRelationList);
						resultList.addAll(layerResult);
						// the last table's results are delivered by onResultOK
						if (i == length - 1) {
							// With three tables, partial reports can follow only tables one and
							// two.
							continue;
						}
						List<QueryFeatureInfo> featureList = layerResultList2FeatureList(layerResult);
						// A table whose hits all fell outside the geometry still adds an empty
						// layer result to the list, but it triggers no report.
						if (!featureList.isEmpty()) {
							publishProgress(resultList);
						}
					}
				}
				return resultList;
			}

			@Override
			protected void onProgressUpdate(List<QueryLayerResult>... lists) {
				super.onProgressUpdate(lists);
				if (isCancel()) return;
				// Features are recomputed from the whole cumulative list on each report, so every
				// call carries everything found so far, not just the newest layers.
				if (resultListener != null) resultListener.onResultOk(lists[0], layerResultList2FeatureList(lists[0]), false);
			}

			@Override
			protected void onResultOK(List<QueryLayerResult> result) {
				if (isCancel()) return;
				// The final report uses the true flag and is skipped entirely if the task was
				// cancelled in the meantime.
				if (resultListener != null) resultListener.onResultOk(result, layerResultList2FeatureList(result), true);
			}

			@Override
			protected void onResultError(Exception e) {
				if (isCancel()) return;
				if (resultListener != null) resultListener.onResultError(e);
			}

		};
		layerResultTask.execute();
	}

	/**
	 * Returns the first type with an equal alias, or null for a null alias or when nothing
	 * matches.
	 */
	private SearchTypeInfo getTypeByAlias(String alias, List<SearchTypeInfo> typeList) {
		if (alias == null) return null;
		for (SearchTypeInfo typeInfo : typeList) {
			if (alias.equals(typeInfo.getAlias())) {
				return typeInfo;
			}
		}
		return null;
	}
}
