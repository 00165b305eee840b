/*
 * Carries one attribute of a feature, with its name, declared class, length, decimal precision and
 * value all fixed by the constructor; it is Serializable, so instances can go through Java
 * serialization.
 */
package com.jalleto.android.geometry.feature;

import java.io.Serializable;

/** 
 * 类Field定义特征属性（字段名、类型、长度、精度和值）
 */
public class Field implements Serializable {
	private String name; //字段名称
	private Class type; //字段类型，图形字段为Geometry.class
	private int length; //字段长度
	private int precision; //小数位数
	/**
	 * Held as a plain Object; nothing here checks its runtime class against type.
	 */
	private Object value; //字段值
	/** 
	 * 构造函数
	 * @param name 字段名称
	 * @param type 字段类型
	 * @param length 字段长度
	 * @param precision 小数位数
	 * @param value 字段值
	 */
	public Field(String name, Class type, int length, int precision, Object value) {
		this.name = name;
		this.type = type;
		this.length = length;
		this.precision = precision;
		this.value = value;
	}
	/** 
	 * 获取字段名称
	 * @return 字段名称
	 */
	public String getName() {
		return name;
	}
	/** 
	 * 获取字段类型
	 * @return 字段类型
	 */
	public Class getType() {
		return type;
	}
	/** 
	 * 获取字段值
	 * @return 字段值
	 */
	public Object getValue() {
		return value;
	}
}
