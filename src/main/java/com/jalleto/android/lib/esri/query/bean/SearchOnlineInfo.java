/*
 * A search hit returned by an online search service. It carries the service id, layer index and
 * key field needed to fetch the full feature later. Coordinates arrive as strings; when both are
 * present they give the point and geometry directly. Otherwise getGeometry asks queryRequest for
 * the feature once and keeps it, and that feature also supplies attributes when none came with the
 * hit. The listener variant runs the lookup in a HandlerAsyncTask and forwards the result or the
 * error to the listener.
 */
package com.jalleto.android.lib.esri.query.bean;

import android.text.TextUtils;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.thread.HandlerAsyncTask;
import com.jalleto.android.lib.esri.query.OnSearchGeometryListener;
import com.jalleto.android.lib.esri.query.online.IQueryRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查询结果信息 数据结构
 */
public class SearchOnlineInfo extends SearchInfo {
	private String tableName;
	private Map<String, Object> attributes;
	private String keyFieldName;
	private Object keyFieldValue;
	private String serviceId;
	private int layerIndex;
	private IQueryRequest queryRequest;
	private QueryFeatureInfo featureInfo;

	private String x;
	private String y;

	public SearchOnlineInfo(String dataId, String dataType, String title, String description, String tableName, Map<String, Object> attributes, String keyFieldName, Object keyFieldValue, String serviceId, int layerIndex, String x, String y, IQueryRequest queryRequest) {
		super(dataId, dataType, title, description);
		this.tableName = tableName;
		this.attributes = attributes;
		this.keyFieldName = keyFieldName;
		this.keyFieldValue = keyFieldValue;
		this.serviceId = serviceId;
		this.layerIndex = layerIndex;
		this.x = x;
		this.y = y;
		this.queryRequest = queryRequest;
	}

	@Override
	public String getContent() {
		// Rewrites the service's highlight tags into the font markup SearchOfflineInfo uses:
		// <Strong style="color:red">Park</Strong> becomes <font
		// color='red'><strong>Park</strong></font>.
		return super.getContent().replace("<Strong style=\"color:red\">", "<font color='red'><strong>").replace("</Strong>", "</strong></font>");
	}

	public String getTableName() {
		return tableName;
	}

	public Map<String, Object> getAttributes() {
		// Null or empty attributes fall back to the fetched feature's map, which exists only after
		// getGeometry has fetched the feature; before that the result is null.
		if (attributes == null || attributes.isEmpty()) {
			return featureInfo == null ? null : featureInfo.getAttrMap();
		} else {
			return attributes;
		}
	}

	public String getKeyFieldName() {
		return keyFieldName;
	}

	public Object getKeyFieldValue() {
		return keyFieldValue;
	}

	public String getServiceId() {
		return serviceId;
	}

	public int getLayerIndex() {
		return layerIndex;
	}

	@Override
	public Point getPoint() {
		if (!TextUtils.isEmpty(x) && !TextUtils.isEmpty(y)) {
			// Both strings must be non-empty. Each is converted with ConvertUtils.objectToDouble,
			// and the point has no spatial reference.
			return new Point(ConvertUtils.objectToDouble(x), ConvertUtils.objectToDouble(y));
		} else {
			return null;
		}
	}

	@Override
	public boolean hasDetail() {
		Map<String, Object> attrMap = getAttributes();
		// True only when attributes came with the hit, or when a fetched feature has some.
		return attrMap != null && !attrMap.isEmpty();
	}

	@Override
	public List<QueryFieldInfo> getFieldList() {
		List<QueryFieldInfo> fieldList = new ArrayList<>();
		for (String key : getAttributes().keySet()) {
			// Each attribute key serves as both column name and display name, with no column type
			// or dictionary type.
			QueryFieldInfo fieldInfo = new QueryFieldInfo(key, null, key, null);
			fieldList.add(fieldInfo);
		}
		return fieldList;
	}

	@Override
	public String getFieldValue(QueryFieldInfo field) {
		Object value = getAttributes().get(field.getColumnName());
		if (value == null) {
			return "";
		}
		return value.toString();
	}

	public Geometry getGeometry() {
		if (!TextUtils.isEmpty(x) && !TextUtils.isEmpty(y)) {
			return new Point(ConvertUtils.objectToDouble(x), ConvertUtils.objectToDouble(y));
		} else {
			if (featureInfo == null) {
				// Fetched once and then reused by later calls and by getAttributes.
				featureInfo = queryRequest.queryFeatureInfo(getServiceId(), getLayerIndex(), getKeyFieldName(), getKeyFieldValue());
			}
			return featureInfo.getGeometry();
		}
	}

	@Override
	public void getGeometry(final OnSearchGeometryListener resultListener) {
		new HandlerAsyncTask<Void, Void, Geometry>() {
			@Override
			protected Geometry doInBackground(Void... voids) throws Exception {
				return SearchOnlineInfo.this.getGeometry();
			}

			@Override
			protected void onResultOK(Geometry geometry) {
				if (resultListener != null) {
					resultListener.onResultOk(geometry);
				}
			}

			@Override
			protected void onResultError(Exception e) {
				if (resultListener != null) {
					resultListener.onResultError(e);
				}
			}
		}.execute();
	}

}
