/*
 * Describes one fuzzy-search type: the spatial data name to search, the alias that picks this type
 * and labels offline results, and the columns used for the title and content matches.
 */
package com.jalleto.android.lib.esri.query.bean;

/**
 * 模糊查询类型 配置：在哪个空间数据模型中查询，按哪些列匹配和显示
 */
public class SearchTypeInfo {
	/**
	 * 空间数据名称（QueryHelper中数据模型的空间名）
	 */
	private String name;
	/**
	 * 类型别名，查询内容中 " @别名" 指定只查该类型；也是离线结果的数据类型
	 */
	private String alias;
	/**
	 * 标题列，按关键字匹配
	 */
	private String title;
	/**
	 * 内容列，多个用逗号分隔，也按关键字匹配
	 */
	private String content;

	public SearchTypeInfo(String name, String alias, String title, String content) {
		this.name = name;
		this.alias = alias;
		this.title = title;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
