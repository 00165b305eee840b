/*
 * Describes one shapefile field by its name, supported type, width and precision; nothing changes
 * after construction.
 */
package com.jalleto.android.core.gdal.bean;

/**
 * 功能描述:
 * <pre>
 * shape字段信息
 * </pre>
 */
public class ShapeFieldInfo
{
	private String fieldName;

	private ShapeFieldType fieldType;

	private int width;

	private int precision;

	public ShapeFieldInfo(String fieldName, ShapeFieldType fieldType)
	{
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		// -1 marks width and precision as not given.
		this.width = -1;
		this.precision = -1;
	}

	public ShapeFieldInfo(String fieldName, ShapeFieldType fieldType, int width, int precision)
	{
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.width = width;
		this.precision = precision;
	}

	public String getFieldName()
	{
		return fieldName;
	}

	public ShapeFieldType getFieldType()
	{
		return fieldType;
	}

	public int getWidth()
	{
		return width;
	}

	public int getPrecision()
	{
		return precision;
	}
}
