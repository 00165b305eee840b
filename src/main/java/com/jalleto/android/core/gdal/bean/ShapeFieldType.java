/*
 * Lists the field types offered for shapefiles, each tied to its OGR type code.
 */
package com.jalleto.android.core.gdal.bean;

import org.gdal.ogr.ogr;

/**
 * 功能描述:
 * <pre>
 *
 * shape字段支持的类型
 * </pre>
 */
public enum ShapeFieldType
{
	INTEGER(ogr.OFTInteger),
	REAL(ogr.OFTReal),
	STRING(ogr.OFTString),
	DATE(ogr.OFTDate);

	private int typeCode;

	ShapeFieldType(int typeCode)
	{
		this.typeCode = typeCode;
	}

	public int getTypeCode()
	{
		return this.typeCode;
	}

	public static ShapeFieldType getFieldType(int typeCode)
	{
		for(ShapeFieldType value : values())
		{
			if(value.getTypeCode() == typeCode)
			{
				return value;
			}
		}
		// Codes with no entry here, such as OFTIntegerList, return null.
		return null;
	}
}
