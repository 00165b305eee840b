/*
 * Holds a planar point with public float coordinates plus optional id and tag strings, and extends
 * the Perst Persistent base so Perst can store it.
 */
package com.jalleto.android.geometry;

import org.garret.perst.Persistent;

/** 
 * 类Point定义点状地理图形类
 */
public class Point extends Persistent implements Geometry {
	/**
	 * Mutable and read fresh by getEnvelope on every call, so moving the point changes every
	 * envelope built after that.
	 */
	public float x; //X坐标
	public float y; //Y坐标
	private String id; //代码
	private String tag;

	/** 
	 * 构造函数
	 * @param x X坐标
	 * @param y Y坐标
	 */
	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
	/** 
	 * 获取ID
	 * @return ID 
	 */
	public String getId() {
		return id;
	}
	/** 
	 * 赋值ID
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}
	/** 
	 * 获取Tag
	 * @return Tag
	 */
	public String getTag() {
		return tag;
	}
	/** 
	 * 赋值Tag
	 * @param tag
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}
	/** 
	 * 获取点的外包矩形（宽高为0）
	 * @return 外包矩形
	 */
	public Envelope getEnvelope() {
		return new Envelope(x, y, x, y);
	}
	/** 
	 * 显示点坐标
	 * @return 坐标字符串
	 */
	public String toString() {
		return "Point(" + x + ", " + y + ")";
	}
}
