/*
 * Shapes expose their bounding box through getEnvelope.
 */
package com.jalleto.android.geometry;

/** 
 * 类Geometry定义地理图形的的根类
 */
public interface Geometry {
	public Envelope getEnvelope();
}
