/*
 * Persistent multi-part line: one flat point list is cut into parts at given start indices, the
 * bounding box is computed once from every point, and length and the text form walk the parts. The
 * list constructors run CreatePolyline and then envelope(), each reading state the constructor has
 * just set. The empty constructor sets nothing.
 */
package com.jalleto.android.geometry;

import com.jalleto.android.utility.GeoUtil;

import java.util.ArrayList;

import org.garret.perst.Persistent;

/** 
 * 类Polyline定义线状地理图形类
 */
public class Polyline extends Persistent implements Geometry { 
	private String id;   //代码
	private String tag;
	private int partCount;  //线状图形部分数
	private int pointCount; //点总数
	private ArrayList<Point> points;//点集合
	private ArrayList<ArrayList<Point>> parts;//各部分
	private Envelope env; //外包矩形
	
	public Polyline() {
	
	}
	/** 
	 * 构造函数
	 * @param points 点集合
	 */
	public Polyline(ArrayList<Point> points) {
		// One part starting at index 0 covers the whole list.
		int[] partEnds = {0};
		partCount = 1;
		pointCount = points.size();
		this.points = points;
		this.parts = new ArrayList<ArrayList<Point>>();
		CreatePolyline( partEnds, points );
		env = envelope();
	}
	/** 
	 * 构造函数
	 * @param partEnds 各部分起始点编码
	 * @param points 点集合
	 */
	public Polyline(int[] partEnds, ArrayList<Point> points) {
		// partEnds holds start indices, one per part, so its length fixes partCount.
		partCount = partEnds.length;
		pointCount = points.size();
		// The list is stored as given; parts and env are derived from it here only.
		this.points = points;
		this.parts = new ArrayList<ArrayList<Point>>();
		CreatePolyline( partEnds, points );
		env = envelope();
	}
	/** 
	 * 获取ID
	 * @return ID 
	 */
	public String getId() {
		return this.id;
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
		return this.tag;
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
		return this.partCount;
	}
	/** 
	 * 获取图形的点个数
	 * @return 图形的点个数
	 */
	public int getPointCount() {
		return this.pointCount;
	}
	/** 
	 * 获取各部分集合
	 * @return 各部分集合
	 */
	public ArrayList<ArrayList<Point>> getParts() {
		return this.parts;
	}
	/** 
	 * 获取所有点集合
	 * @return 所有点集合
	 */
	public ArrayList<Point> getPoints() {
		return this.points;
	}
	/**
	 * Part i takes indices partEnds[i] to partEnds[i+1]-1, and the last part runs up to the list
	 * end; e.g. partEnds {0,2,5} over 6 points yields parts of 2, 3 and 1 points.
	 */
	private void CreatePolyline(int[] partEnds, ArrayList<Point> points) {
		// A null list is rejected with an explicit message before any slicing.
		if( points == null )
			throw new NullPointerException("Point is null");
		int i, j;
		int allPoints = points.size();
		for( i = 0; i < partCount; i ++ ) {
			ArrayList<Point> part = new ArrayList<Point>();
			int partPoints = 0;
			if( i < partCount - 1)
				partPoints = partEnds[i + 1] - partEnds[i];
			else 
				partPoints = allPoints - partEnds[i];
			for( j = partEnds[i]; j < (partEnds[i] + partPoints); j ++ )
				part.add( points.get(j) );
			parts.add( part );
		}
	}
	/**
	 * Envelope over all points, with the first point replacing the float limits; an empty list
	 * leaves those limits as the result.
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
	 * 获取线状图形长度
	 * @return 图形长度
	 */
	public float getLength() {
		ArrayList<Point> part;
		Point pt;
		Point[] pts = new Point[2];
		float l = 0.0f;
		int i, j, npts;
		// Adds the distance of each consecutive pair inside a part, so n points give n-1 segments;
		// gaps between parts are not counted.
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
					l += GeoUtil.getDistance(pts[0], pts[1]);
			}
		}
		return l;
	}
	/** 
	 * 显示线状图形所有集合
	 * @return 所有集合的字符串
	 */
	public String toString() {
		int i, j;
		String str = "Polyline:\n";
		ArrayList<Point> part;
		Point pt;
		for (i = 0; i < this.getPartCount(); i ++) {
			part = this.getParts().get(i);
			// Each part is printed as a header plus one indented line per point.
			str += " [Part " + i + "] {\n";
			for (j = 0; j < part.size(); j ++) {
				pt = part.get(j);
				str += "  " + pt + "\n";
			}
			str += " }";
		}
		return str;
	}
}
