/*
 * Immutable description of one display field: column name, column type, display label and optional
 * dictionary type. QueryLayerResult and SearchOfflineInfo build it from GMapFieldControl records,
 * while SearchOnlineInfo uses each attribute key as both column and label.
 */
package com.jalleto.android.lib.esri.query.bean;

/**
 * 字段 配置 结构
 */
public class QueryFieldInfo {
	/**
	 * 列名
	 */
	private String columnName;
	/**
	 * 列类型
	 */
	private String columnType;
	/**
	 * 显示名
	 */
	private String displayName;
	/**
	 * 数据字典类型
	 */
	private String dictType;

	public QueryFieldInfo(String columnName, String columnType, String displayName, String dictType) {
		this.columnName = columnName;
		this.columnType = columnType;
		this.displayName = displayName;
		this.dictType = dictType;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getColumnType() {
		return columnType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDictType() {
		return dictType;
	}
}
