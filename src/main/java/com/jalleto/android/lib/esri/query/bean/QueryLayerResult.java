/*
 * Groups the feature hits of one layer and supplies their display configuration. Features are
 * added through addFeatureInfo, which links each one back to this object; QueryFeatureInfo then
 * asks it for the title field, field lists, alias and the sqlite dao. With the first constructor,
 * field and title configuration is read from the dao by relateId on first request and cached, per
 * business scene when a scene name is given. The second constructor supplies the field list
 * directly. All lazy loads lock on the QueryLayerResult class, which all instances share.
 */
package com.jalleto.android.lib.esri.query.bean;

import com.jalleto.android.lib.esri.GMapConfigManager;
import com.jalleto.android.lib.esri.bean.GMapFieldControl;
import com.jalleto.android.lib.esri.sqlite.IGMobileSqliteDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对要素信息的包装，在配置的基础上进行扩展，使得在展示时，可以有更多的扩展
 */
public class QueryLayerResult {
	/**
	 * 空间标识，比如：ShpPoint
	 */
	private String spaceName;
	/**
	 * 空间图层别名
	 */
	private String alias;
	/**
	 * 配置表内图层关联ID，比如ZD_GC
	 * 如果一个空间图层可以关联多个模型，则该属性无效，因为无法确认是哪个关联ID
	 */
	private String relateId;
	/**
	 * 需要查询的空间属性名，比如该图层需要查询的属性项包括OBJECTID,创建日期
	 * 如果为null，则查询所有字段
	 */
	private String attrName;
	/**
	 * 标题字段信息
	 */
	private QueryFieldInfo titleField;
	/**
	 * 按业务场景标题字段信息
	 */
	private Map<String, QueryFieldInfo> sceneTitleMap = new ConcurrentHashMap<>();
	/**
	 * 按业务场景的字段列表
	 */
	private Map<String, List<QueryFieldInfo>> sceneFieldsMap = new ConcurrentHashMap<>();
	/**
	 * 字段列表
	 */
	private List<QueryFieldInfo> fieldList;
	/**
	 * 要素列表
	 */
	private List<QueryFeatureInfo> featureList = new ArrayList<>();
	/**
	 * 配置管理器
	 */
	private GMapConfigManager mapConfigManager;
	/**
	 * sqlite访问对象，用于获取字段配置信息、别名、数据字典关联配置等
	 */
	private IGMobileSqliteDao mobileSqliteDao;

	/**
	 * 构造
	 *
	 * @param mapConfigManager 配置管理器
	 * @param dao              sqlite访问对象
	 * @param relateId         配置表内图层关联ID
	 * @param spaceName        空间标识，比如：ShpPoint
	 * @param alias            别名
	 * @param attrName         需要查询的空间属性名，可以为null
	 */
	public QueryLayerResult(GMapConfigManager mapConfigManager, IGMobileSqliteDao dao, String relateId, String spaceName, String alias, String attrName) {
		this.mapConfigManager = mapConfigManager;
		this.mobileSqliteDao = dao;
		this.relateId = relateId;
		this.spaceName = spaceName;
		this.alias = alias;
		this.attrName = attrName;
	}

	/**
	 * 使用字段信息进行构造
	 *
	 * @param spaceName
	 * @param alias
	 * @param fieldInfoList
	 * @param dao
	 */
	public QueryLayerResult(String spaceName, String alias, List<QueryFieldInfo> fieldInfoList, IGMobileSqliteDao dao) {
		this.spaceName = spaceName;
		this.alias = alias;
		this.fieldList = fieldInfoList;
		this.mobileSqliteDao = dao;
	}

	/**
	 * Package-private; QueryFeatureInfo uses it to look up dictionary names.
	 */
	IGMobileSqliteDao getMobileSqliteDao() {
		return mobileSqliteDao;
	}

	/**
	 * 添加要素信息
	 *
	 * @param info
	 */
	public void addFeatureInfo(QueryFeatureInfo info) {
		if (info == null) {
			return;
		}
		// This back-link must be set before the feature's title and field getters can reach this
		// layer.
		info.setLayerResult(this);
		featureList.add(info);
	}

	/**
	 * 获取空间图层标识
	 *
	 * @return 空间图层标识
	 */
	public String getSpaceName() {
		return spaceName;
	}

	/**
	 * 获取别名
	 *
	 * @return 别名
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * 获取需要查询的空间属性名
	 *
	 * @return
	 */
	public String getAttrName() {
		return attrName;
	}

	/**
	 * 获取查询要素列表
	 *
	 * @return 查询要素列表
	 */
	public List<QueryFeatureInfo> getFeatureList() {
		return featureList;
	}

	/**
	 * 获取标题字段信息
	 *
	 * @return
	 */
	public QueryFieldInfo getTitleField() {
		// Without a dao there is no title field. A null result from the dao is not cached, so the
		// query runs again on every call.
		if (mobileSqliteDao == null) {
			return null;
		}
		if (titleField == null) {
			synchronized (QueryLayerResult.class) {
				if (titleField == null) {
					titleField = fieldControl2FieldInfo(mobileSqliteDao.queryTitleFieldInfo(relateId));
				}
			}
		}
		return titleField;
	}

	/**
	 * 获取按业务场景的标题字段信息
	 *
	 * @param sceneName
	 * @return
	 */
	public QueryFieldInfo getTitleField(String sceneName) {
		if (mobileSqliteDao == null || relateId == null) {
			return null;
		}
		// A title field is cached per scene through containsKey; a null one is not cached, since
		// ConcurrentHashMap rejects a null value in put, and a null sceneName also throws.
		if (!sceneTitleMap.containsKey(sceneName)) {
			synchronized (QueryLayerResult.class) {
				if (!sceneTitleMap.containsKey(sceneName)) {
					QueryFieldInfo titleField = fieldControl2FieldInfo(mobileSqliteDao.queryTitleFieldInfo(relateId, sceneName));
					if (titleField != null) {
						sceneTitleMap.put(sceneName, titleField);
					}
				}
			}
		}
		return sceneTitleMap.get(sceneName);
	}

	/**
	 * 获取字段信息
	 *
	 * @return
	 */
	public List<QueryFieldInfo> getFieldList() {
		// Without a dao, this returns the list given to the second constructor, or null. With a
		// dao, a list already set is returned as is, and only a null list triggers the query.
		if (mobileSqliteDao == null) {
			return fieldList;
		}
		if (fieldList == null) {
			synchronized (QueryLayerResult.class) {
				if (fieldList == null) {
					fieldList = fieldControl2FieldInfo(mobileSqliteDao.queryFieldInfoList(relateId));
				}
			}
		}
		return fieldList;
	}

	/**
	 * 获取按业务场景的新增字段列表
	 *
	 * @param sceneName
	 * @return
	 */
	public List<QueryFieldInfo> getFieldList(String sceneName) {
		// Without a dao the scene is ignored and the plain field list is returned.
		if (mobileSqliteDao == null) {
			return fieldList;
		}
		if (!sceneFieldsMap.containsKey(sceneName)) {
			synchronized (QueryLayerResult.class) {
				if (!sceneFieldsMap.containsKey(sceneName)) {
					// The dao must return a non-null list here, since ConcurrentHashMap.put
					// rejects a null value; an empty list is cached like any other.
					List<QueryFieldInfo> fieldList = fieldControl2FieldInfo(mobileSqliteDao.queryFieldInfoList(relateId, sceneName));
					sceneFieldsMap.put(sceneName, fieldList);
				}
			}
		}
		return sceneFieldsMap.get(sceneName);
	}

	private QueryFieldInfo fieldControl2FieldInfo(GMapFieldControl control) {
		if (control == null) {
			return null;
		}
		return new QueryFieldInfo(control.getColumnName(),
				control.getColumnType(),
				control.getDisplayName(),
				control.getDictType());
	}

	/**
	 * Null controls become null entries, so the result keeps the size and order of the source
	 * list.
	 */
	private List<QueryFieldInfo> fieldControl2FieldInfo(List<GMapFieldControl> list) {
		if (list == null) {
			return null;
		}
		List<QueryFieldInfo> fieldList = new ArrayList<>();
		for (GMapFieldControl control : list) {
			fieldList.add(fieldControl2FieldInfo(control));
		}
		return fieldList;
	}
}
