/*
 * Base type for one fuzzy-search hit. It holds the id, data type, title and description given at
 * construction. Subclasses supply the location, the geometry through a callback, and the detail
 * fields with their display values.
 */
package com.jalleto.android.lib.esri.query.bean;

import com.esri.arcgisruntime.geometry.Point;
import com.jalleto.android.lib.esri.query.OnSearchGeometryListener;

import java.util.List;

/**
 * 模糊查询结果信息 基类（离线结果 SearchOfflineInfo、在线结果 SearchOnlineInfo）
 */
public abstract class SearchInfo {
	/**
	 * 数据标识
	 */
	private String id;
	/**
	 * 数据类型（离线为查询类型别名，在线为服务返回的分类）
	 */
	private String dataType;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 描述内容
	 */
	private String description;

	public SearchInfo(String id, String dataType, String title, String description) {
		this.id = id;
		this.dataType = dataType;
		this.title = title;
		this.description = description;
	}

	/**
	 * 标题，子类可加上高亮标记
	 */
	public String getTitle() {
		// Returns the title exactly as given to the constructor unless a subclass overrides it.
		return title;
	}

	/**
	 * 描述内容，子类可加上高亮标记
	 */
	public String getContent() {
		// Returns the description passed to the constructor, under the name content.
		return description;
	}

	/**
	 * 获取结果的几何图形，结果由回调返回
	 *
	 * @param resultListener 结果回调
	 */
	public abstract void getGeometry(OnSearchGeometryListener resultListener);

	/**
	 * 结果的定位点，无位置时为null
	 */
	public abstract Point getPoint();

	/**
	 * 是否有详细属性
	 */
	public abstract boolean hasDetail();

	/**
	 * 详细属性的字段列表
	 */
	public abstract List<QueryFieldInfo> getFieldList();

	/**
	 * 字段的显示值
	 *
	 * @param field 字段
	 */
	public abstract String getFieldValue(QueryFieldInfo field);
}
