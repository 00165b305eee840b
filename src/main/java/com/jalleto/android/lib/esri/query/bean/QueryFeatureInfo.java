/*
 * Wraps one feature found by a spatial or attribute query: its geometry, attribute map, id and the
 * geometry used in the query, plus helpers for display. Four constructors fill these from raw
 * values or from a QueryResultInfo. QueryLayerResult.addFeatureInfo then links the owning layer,
 * which supplies the title fields, field lists, alias and the sqlite dao used to look up
 * dictionary names. Area, intersection geometry, intersection area and the attribute map taken
 * from resultInfo are each computed on first use and cached. Each is guarded by double-checked
 * locking on the QueryFeatureInfo class lock, which all instances share.
 */
package com.jalleto.android.lib.esri.query.bean;

import android.text.TextUtils;

import com.esri.arcgisruntime.geometry.AreaUnit;
import com.esri.arcgisruntime.geometry.AreaUnitId;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.jalleto.android.core.base.util.StringUtils;
import com.jalleto.android.core.esri.query.QueryResultInfo;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 查询要素信息
 */
public class QueryFeatureInfo {
	private String objectId;
	private Map<String, Object> attrMap;
	private QueryResultInfo resultInfo;
	private Geometry queryGeometry;
	private Geometry geometry;
	private String featid;
	/**
	 * Intersection of queryGeometry and geometry, computed once by getInnerGeometry.
	 */
	private Geometry innerGeometry;
	/**
	 * NaN here means not yet computed; getArea and getInnerArea cache geodetic areas in square
	 * meters in these two fields.
	 */
	private double area = Double.NaN;
	private double innerArea = Double.NaN;
	private QueryLayerResult layerResult;
	/**
	 * Used by getAttrAlias to format Float and Double values without grouping or trailing zeros,
	 * keeping up to 21 fraction digits: 3.50 gives "3.5" and 2.0 gives "2".
	 */
	private DecimalFormat df = new DecimalFormat("0.#####################");

	private String title;

	/**
	 * 构造，在线查询
	 *
	 * @param queryGeometry 查询条件空间图形 可为null
	 * @param geometry      要素空间图形 可为null
	 * @param attrMap       属性信息，可为空
	 */
	public QueryFeatureInfo(Geometry queryGeometry, Geometry geometry, Map<String, Object> attrMap) {
		this.queryGeometry = queryGeometry;
		this.attrMap = attrMap;
		this.geometry = geometry;
		// attrMap must not be null here. The id is the first non-null value in the map's iteration
		// order, so a HashMap fixes no particular column. If every value is null, featid stays
		// null, while an empty map gives an empty string.
		if (!attrMap.isEmpty()) {
			// 默认将第一个非null的向量值作为要素id
			for (Map.Entry<String, Object> entry : this.attrMap.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				featid = entry.getValue().toString();
				break;
			}
		} else {
			featid = "";
		}
	}

	/**
	 * 构造，离线查询
	 *
	 * @param geometry
	 * @param attrMap
	 */
	public QueryFeatureInfo(Geometry geometry, Map<String, Object> attrMap) {
		this.attrMap = attrMap;
		this.geometry = geometry;
		// Same id rule as the online constructor; queryGeometry stays null, so getInnerGeometry
		// returns null until setQueryGeometry is called.
		if (!attrMap.isEmpty()) {
			// 默认将第一个非null的向量值作为要素id
			for (Map.Entry<String, Object> entry : this.attrMap.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				featid = entry.getValue().toString();
				break;
			}
		} else {
			featid = "";
		}
	}

	/**
	 * 构造，离线查询
	 *
	 * @param resultInfo
	 */
	public QueryFeatureInfo(QueryResultInfo resultInfo) {
		// attrMap is left null here, so getAttrMap copies it from resultInfo on first access.
		featid = resultInfo.getFeatid();
		geometry = resultInfo.getGeometry();
		this.resultInfo = resultInfo;
	}

	/**
	 * 构造，有绑定字段
	 *
	 * @param featid        模型id信息
	 * @param queryGeometry 查询条件空间图形 可为null
	 * @param geometry      模型空间图形 可为null
	 * @param attrMap       属性信息，可为空
	 */
	public QueryFeatureInfo(String featid, Geometry queryGeometry, Geometry geometry, Map<String, Object> attrMap, String title) {
		this.queryGeometry = queryGeometry;
		this.attrMap = attrMap;
		this.geometry = geometry;
		this.featid = featid;
		this.title = title;
	}

	/**
	 * 设置结果集
	 *
	 * @param layerResult
	 */
	public void setLayerResult(QueryLayerResult layerResult) {
		this.layerResult = layerResult;
	}

	/**
	 * 设置查询空间图形
	 *
	 * @param queryGeometry
	 */
	public void setQueryGeometry(Geometry queryGeometry) {
		this.queryGeometry = queryGeometry;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * 获取查询条件空间图形
	 *
	 * @return
	 */
	public Geometry getQueryGeometry() {
		return queryGeometry;
	}

	/**
	 * 获取空间图形，带有投影数据
	 *
	 * @return
	 */
	public Geometry getGeometry() {
		return geometry;
	}

	/**
	 * 获取属性信息
	 *
	 * @return 属性信息
	 */
	public Map<String, Object> getAttrMap() {
		// Only the QueryResultInfo constructor leaves attrMap null; the map is then read from
		// resultInfo once and kept.
		if (attrMap == null) {
			synchronized (QueryFeatureInfo.class) {
				if (attrMap == null) {
					attrMap = resultInfo.getAttrMap();
				}
			}
		}
		return attrMap;
	}

	/**
	 * 获取属性
	 *
	 * @param columnName
	 * @param dictType
	 * @return
	 */
	public String getAttrAlias(String columnName, String dictType) {
		Map<String, Object> attrMap = getAttrMap();
		if (attrMap == null) {
			return "";
		}
		// Lookup tries the exact name, then lower case, then upper case: "Name" is tried as
		// "Name", "name" and "NAME".
		Object obj = attrMap.get(columnName);
		if (obj == null) {
			obj = attrMap.get(columnName.toLowerCase());
		}
		if (obj == null) {
			obj = attrMap.get(columnName.toUpperCase());
		}
		if (obj == null) {
			return "";
		}

		if (obj instanceof Double) {
			//如果是小数，则自动格式化
			obj = df.format(obj);
		} else if (obj instanceof Float) {
			//如果是小数，则自动格式化
			obj = df.format(obj);
		}

		// A dictionary type is turned into its display name only when the linked layer has a
		// sqlite dao; otherwise the raw or formatted value is returned. dictType is reused to hold
		// the result, which parseEmpty then returns as the final string.
		if (!TextUtils.isEmpty(dictType) && layerResult != null && layerResult.getMobileSqliteDao() != null) {
			dictType = layerResult.getMobileSqliteDao().queryDictName(dictType, obj.toString());
		} else {
			dictType = obj.toString();
		}
		return StringUtils.parseEmpty(dictType);
	}

	/**
	 * 获取空间图形面积
	 *
	 * @return
	 */
	public double getArea() {
		// A null geometry returns NaN early without caching anything. The last line turns NaN into
		// 0 only when the geodetic calculation itself gave NaN.
		if (Double.isNaN(area)) {
			if (geometry == null) {
				return area;
			}
			synchronized (QueryFeatureInfo.class) {
				if (Double.isNaN(area)) {
					// Geodetic area in square meters, measured along great-elliptic curves.
					area = GeometryEngine.areaGeodetic(geometry, new AreaUnit(AreaUnitId.SQUARE_METERS), GeodeticCurveType.GREAT_ELLIPTIC);
				}
			}
		}
		return Double.isNaN(area) ? 0 : area;
	}

	/**
	 * 获取查询结果空间图形与查询条件空间图形的相交图形
	 *
	 * @return
	 */
	public Geometry getInnerGeometry() {
		if (innerGeometry == null) {
			// Nothing is cached when either geometry is missing, so later calls try again, for
			// example after setQueryGeometry.
			if (queryGeometry == null || geometry == null) {
				return null;
			}
			synchronized (QueryFeatureInfo.class) {
				if (innerGeometry == null) {
					innerGeometry = GeometryEngine.intersection(queryGeometry, geometry);
				}
			}
		}
		return innerGeometry;
	}

	/**
	 * 获取查询结果空间图形与查询条件空间图形相交图形的面积
	 *
	 * @return
	 */
	public double getInnerArea() {
		if (Double.isNaN(innerArea)) {
			Geometry geometry = getInnerGeometry();
			if (geometry == null) {
				// With no intersection geometry this returns NaN, just as getArea does for a null
				// geometry.
				return innerArea;
			}
			synchronized (QueryFeatureInfo.class) {
				if (Double.isNaN(innerArea)) {
					innerArea = GeometryEngine.areaGeodetic(geometry, new AreaUnit(AreaUnitId.SQUARE_METERS), GeodeticCurveType.GREAT_ELLIPTIC);
				}
			}
		}
		return Double.isNaN(innerArea) ? 0 : innerArea;
	}

	/**
	 * 获取标题
	 *
	 * @return
	 */
	public String getTitle() {
		// Title order is: the explicit title from the five-argument constructor, then the value of
		// the layer's configured title field, then featid if that value is empty. With no title
		// field, a linked layer gives its alias and an unlinked feature gives its featid.
		if (!TextUtils.isEmpty(title)) {
			return title;
		}
		QueryFieldInfo titleField = getTitleField();
		if (titleField == null) {
			return layerResult != null ? layerResult.getAlias() : StringUtils.parseEmpty(featid);
		}
		String alias = getAttrAlias(titleField.getColumnName(), titleField.getDictType());
		//如果title为空，则返回featID
		if (TextUtils.isEmpty(alias)) {
			alias = featid;
		}
		return StringUtils.parseEmpty(alias);
	}

	/**
	 * Scene variant: it skips the explicit title and falls back to featid, not the layer alias,
	 * when the scene has no title field.
	 */
	public String getTitle(String sceneName) {
		QueryFieldInfo titleField = getTitleField(sceneName);
		if (titleField == null) {
			return StringUtils.parseEmpty(featid);
		}
		String alias = getAttrAlias(titleField.getColumnName(), titleField.getDictType());
		//如果title为空，则返回featID
		if (TextUtils.isEmpty(alias)) {
			alias = featid;
		}
		return StringUtils.parseEmpty(alias);
	}

	/**
	 * 获取标题字段信息
	 *
	 * @return
	 */
	public QueryFieldInfo getTitleField() {
		// This getter and the field, alias and space-name getters below all return null until
		// setLayerResult has linked a layer.
		return layerResult == null ? null : layerResult.getTitleField();
	}

	public QueryFieldInfo getTitleField(String sceneName) {
		return layerResult == null ? null : layerResult.getTitleField(sceneName);
	}

	/**
	 * 获取字段信息
	 *
	 * @return
	 */
	public List<QueryFieldInfo> getFieldList() {
		return layerResult == null ? null : layerResult.getFieldList();
	}

	public List<QueryFieldInfo> getFieldList(String sceneName) {
		return layerResult == null ? null : layerResult.getFieldList(sceneName);
	}

	/**
	 * 获取别名
	 *
	 * @return
	 */
	public String getAlias() {
		return layerResult == null ? null : layerResult.getAlias();
	}

	/**
	 * 获取空间标识，比如：ShpPoint
	 *
	 * @return
	 */
	public String getSpaceName() {
		return layerResult == null ? null : layerResult.getSpaceName();
	}
}
