/*
 * Persistent polygon that splits one flat point list into parts by start indices, caches its
 * bounding box, and derives perimeter, area and a text dump from those parts. Both list
 * constructors store the list, cut it into parts with createPolygon, then compute the envelope
 * from all points. The no-argument constructor leaves every field unset.
 */
package com.jalleto.android.geometry;

import com.jalleto.android.utility.GeoUtil;

import java.util.ArrayList;

import org.garret.perst.Persistent;

/** 
 * 类Polygon定义多边形地理图形类  */
public class Polygon extends Persistent implements Geometry{
	private String id;  //代码
	private String tag;
	private int partCount; //组成多边形的部分数
	private int pointCount;//组成多边形的点个数
	private ArrayList<Point> points;//点的集合
	private ArrayList<ArrayList<Point>> parts;//组成多边形的部分的集合
	private Envelope env; //外包矩形
	/**
	 * 构造函数
	 */
	public Polygon() {
	
	}
	/**
	 * 构造函数
	 * @param pointList 要构造的图形点的集合
	 */
	public Polygon(ArrayList<Point> pointList) {
		// A single part starting at index 0 takes every point.
		int[] partEnd = {0};
		partCount = 1;
		pointCount = pointList.size();
		// The caller's list is kept by reference; parts, pointCount and env are computed once
		// here, so later edits to the list do not update them.
		points = pointList;
		parts = new ArrayList<ArrayList<Point>>();
		createPolygon(partEnd, pointList);
		env = envelope();
	}
	/** 
	 * 构造函数
	 * @param partEnd 组成多边形的部分的起始点号
	 * @param pointList 要构造的图形点的集合
	 */
	public Polygon(int[] partEnd, ArrayList<Point> pointList) {
		// Each entry of partEnd is the start index of one part, so its length is the part count.
		partCount = partEnd.length;
		pointCount = pointList.size();
		points = pointList;
		parts = new ArrayList<ArrayList<Point>>();
		createPolygon(partEnd, pointList);
		env = envelope();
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
		this.id=id;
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
	 * 获取图形的部分数
	 * @return 图形的部分数
	 */
	public int getPartCount() {
		return partCount;
	}
	/** 
	 * 获取图形的点个数
	 * @return 图形的点个数
	 */
	public int getPointCount() {
		return pointCount;
	}
	/** 
	 * 获取图形点的集合
	 * @return 图形点的集合
	 */
	public ArrayList<Point> getPoints() {
		return points;
	}
	/** 
	 * 获取图形部分的集合
	 * @return 图形部分的集合
	 */
	public ArrayList<ArrayList<Point>> getParts() {
		return parts;
	}
	/**
	 * Part i covers indices partEnd[i] up to partEnd[i+1]-1, and the last part runs to the end of
	 * the list: with partEnd {0,4} and 7 points, part 0 holds indices 0-3 and part 1 holds 4-6.
	 * Start indices past the list end make get throw.
	 */
	private void createPolygon(int[] partEnd, ArrayList<Point> pointList) {//转换集合
		int i, j;
		int allPoints = pointList.size();// 获得点数
		for (i = 0; i < partCount; i++) {
			ArrayList<Point> part = new ArrayList<Point>();
			int partPoints = 0;
			if (i < partCount - 1) {
				partPoints = partEnd[i + 1] - partEnd[i];// Part 中的点数
			} else {
				partPoints = allPoints - partEnd[i];// Part 中的点数
			}
			for (j = partEnd[i]; j < (partEnd[i] + partPoints); j++) {
				part.add(pointList.get(j));// Part 中的 Point 集合
			}
			parts.add(part);
		}
	}
	
	/**
	 * The first point seeds all four bounds, so the initial float limits survive only when the
	 * list is empty.
	 */
	private Envelope envelope() {
		int pointNum = points.size();
		float xmin = Float.MAX_VALUE;
		float ymin = Float.MAX_VALUE;
		float xmax = Float.MIN_VALUE;
		float ymax = Float.MIN_VALUE;
		for (int i = 0; i < pointNum; i ++) {
			if (i == 0) {
				xmin = points.get(i).x;
				ymin = points.get(i).y; 
				xmax = points.get(i).x;
				ymax = points.get(i).y;
			} else {
				if (points.get(i).x < xmin)
					xmin = points.get(i).x;
				if (points.get(i).y < ymin)
					ymin = points.get(i).y;
				if (points.get(i).x > xmax)
					xmax = points.get(i).x;
				if (points.get(i).y > ymax)
					ymax = points.get(i).y;
			}
		}
		return new Envelope(xmin, ymin, xmax, ymax);
	}
	/** 
	 * 获取图形的外包矩形
	 * @return 外包矩形
	 */
	public Envelope getEnvelope() {
		return env;
	}
	/** 
	 * 计算多边形周长
	 * @return 多边形周长
	 */
	public float GetPerimeter() {
		ArrayList<Point> part;
		Point pt;
		Point[] pts = new Point[2];
		float d = 0.0f;
		int i, j, npts;
		// Sums distances between consecutive points within each part using a two-slot window, so a
		// part of n points adds n-1 distances. No edge joins two parts or links a part's last
		// point back to its first.
		for (i = 0; i < getPartCount(); i ++) {
			part = getParts().get(i);
			npts = part.size();
			for (j = 0; j < npts; j ++) {
				pt = part.get(j);
				if (j >= 2) {
					pts[0] = pts[1];
					pts[1] = pt;
				} else
					pts[j] = pt;
				if (j > 0)
					d += GeoUtil.getDistance(pts[0], pts[1]);
			}
		}
		return d;
	}
	/** 
	 * 计算多边形面积
	 * @return 多边形面积
	 */
	public float GetArea() {
		  return  GeoUtil.getArea(this);
		
	}
	/** 
	 * 显示多边形的所有集合
	 * @return 所有集合的字符串
	 */
	public String toString() {
		int i, j;
		String str = "Polygon:\n";
		ArrayList<Point> part;
		Point pt;
		for (i = 0; i < this.getPartCount(); i ++) {
			part = this.getParts().get(i);
			// Each part is closed with " }" and no newline, so the next part header follows on the
			// same line.
			str += " [Part" + i + " : point number=" + part.size() + "] {\n";
			for (j = 0; j < part.size(); j ++) {
				pt = part.get(j);
				str += "  " + pt + "\n";
			}
			str += " }";
		}
		return str;
	}
}
