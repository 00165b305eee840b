/*
 * Lists the geometry types a shape layer supports, each tied to its OGR wkb type code.
 */
package com.jalleto.android.core.gdal.bean;

import org.gdal.ogr.ogr;

/**
 * 功能描述:
 * <pre>
 *
 * shape图层支持的图形类型
 * </pre>
 */
public enum ShapeLayerType
{
	/**
	 * Each type code is the matching OGR wkb geometry type constant.
	 */
	POINT(ogr.wkbPoint),
	LINE_STRING(ogr.wkbLineString),
	POLYGON(ogr.wkbPolygon),
	MULTI_POINT(ogr.wkbMultiPoint),
	MULTI_LINE_STRING(ogr.wkbMultiLineString),
	MULTI_POLYGON(ogr.wkbMultiPolygon),
	GEOMETRY_COLLECTION(ogr.wkbGeometryCollection),
	UNKNOWN(ogr.wkbUnknown);

	/**
	 * The value passed to or compared with GDAL/OGR calls, for example when a layer's geometry
	 * type is chosen.
	 */
	private int typeCode;

	ShapeLayerType(int typeCode)
	{
		this.typeCode = typeCode;
	}

	public int getTypeCode()
	{
		return this.typeCode;
	}
}
