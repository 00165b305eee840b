/*
 * Axis-aligned bounding box built on Perst's RectangleR2. The constructors hand the box to the
 * superclass and copy its edges into four fields. The getters, merge, getCenter and
 * getScaleEnvelope all work from those fields.
 */
package com.jalleto.android.geometry;

import org.garret.perst.RectangleR2;

/** 
 * 类Envelope定义外包矩形  
 */
public class Envelope extends RectangleR2 {
	/**
	 * Every getter here returns these fields; they stay 0.0 when the no-argument constructor is
	 * used.
	 */
	private double minX;
	private double minY;
	private double maxX;
	private double maxY;
	/** 
	 * 构造函数
	 */
	public Envelope() {
		super();
	}
	/** 
	 * 构造函数
	 * @param r 用于初始化矩形的Perst.RectangleR2外包矩形
	 */
	public Envelope(RectangleR2 r) {
		super(r);
		minX = r.getLeft();
		minY = r.getTop();
		maxX = r.getRight();
		maxY = r.getBottom();
	}
	/** 
	 * 构造函数
	 * @param minXValue 矩形最小X坐标
	 * @param minYValue 矩形最小Y坐标
	 * @param maxXValue 矩形最大X坐标
	 * @param maxYValue 矩形最大Y坐标
	 */
	public Envelope( double minXValue, double minYValue,double maxXValue, double maxYValue) {
		// Arguments go to the superclass with Y before X, and the four fields are then read back
		// through its getters.
		super( minYValue, minXValue,maxYValue, maxXValue );
		minX = getLeft();
		minY = getTop();
		maxX = getRight();
		maxY = getBottom();
	}
	public double getMinX() {
		return minX;
	}
	public double getMinY() {
		return minY;
	}
	public double getMaxX() {
		return maxX;
	}
	public double getMaxY() {
		return maxY;
	}
	/** 
	 * 合并外包矩形
	 * @param env 要合并的外包矩形
	 */
	public void merge( Envelope env ) {
		// Grows each edge only outward to cover env, e.g. [0,0,2,2] merged with [1,-1,3,1] becomes
		// [0,-1,3,2].
		if( env.getMinX() < minX )
			minX = env.getMinX();
		if( env.getMinY() < minY )
			minY = env.getMinY();
		if( env.getMaxX() > maxX )
			maxX = env.getMaxX();
		if( env.getMaxY() > maxY )
			maxY = env.getMaxY();
	}
	/** 
	 * 获取外包的矩形中心点
	 * @return 外包的矩形中心点
	 */
	public Point getCenter(){
		// Midpoint is min plus half the span, narrowed to float; x from 2 to 6 gives 4.
		return(new Point( (float)(getMinX()+(getMaxX()-getMinX()) / 2),(float)(getMinY()+(getMaxY()-getMinY()) / 2) ));
	}
	/** 
	 * 获取指定扩展的外包的矩形
	 * @param ScaleNum 要扩展的数字,比如1.1是就是增加10%
	 */
	public Envelope getScaleEnvelope(double ScaleNum) {
		// Width and height are scaled about the unchanged centre: 0..10 with ScaleNum 1.1 gives
		// width 11 and centre 5, so the new range is -0.5..10.5; values below 1 shrink the box.
		double width = (getMaxX() - getMinX()) *ScaleNum;
		double height = (getMaxY() - getMinY()) *ScaleNum;
		double x = getMinX() + (getMaxX() - getMinX()) / 2;
		double y = getMinY() + (getMaxY() - getMinY()) / 2;
		return new Envelope(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
	}
}
