/*
 * Holds one shapefile feature as a geometry plus an ordered attribute map, and converts between it
 * and an OGR Feature. Reading goes through the Feature constructor. It copies every field value
 * into the map at once, by OGR type, but converts the geometry only when getGeometry is first
 * called. Writing goes through toFeature, which builds a new Feature from a FeatureDefn, sets the
 * geometry through a GeoJSON round trip and fills each defined field from the map. addAttribute
 * and setAttribute cut names to 10 characters and upper-case them, while addAttributes keeps keys
 * as given.
 */
package com.jalleto.android.core.gdal.bean;

import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.HexUtils;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.gdal.ogr.Feature;
import org.gdal.ogr.FeatureDefn;
import org.gdal.ogr.FieldDefn;
import org.gdal.ogr.ogr;

/**
 * 功能描述:
 * <pre>
 * shape要素信息
 * </pre>
 */
public class ShapeFeatureInfo
{
	/**
	 * Set directly, or filled from the stored OGR feature's geometry on the first getGeometry
	 * call.
	 */
	private Geometry geometry;
	/**
	 * LinkedHashMap keeps insertion order, which for a read feature is the field order of its
	 * definition.
	 */
	private Map<String, Object> attributes = new LinkedHashMap<>();
	/**
	 * Stays -1 unless read from an OGR feature; toFeature writes it back as the new feature's FID.
	 */
	private long fid = -1;
	/**
	 * Source OGR feature, kept so getGeometry can convert its geometry later; it is null for
	 * features built in code.
	 */
	private Feature feature;

	public ShapeFeatureInfo()
	{

	}

	public ShapeFeatureInfo(Geometry geometry, Map<String, Object> attributes)
	{
		this.setGeometry(geometry);
		this.addAttributes(attributes);
	}

	public ShapeFeatureInfo(Feature feature)
	{
		this.fid = feature.GetFID();
		this.feature = feature;
		FeatureDefn featureDefn = feature.GetDefnRef();
		// Each index i is used against both the feature and its definition, so the two must
		// describe the same fields.
		int count = feature.GetFieldCount();
		for(int i = 0; i < count; i++)
		{
			FieldDefn fieldDefn = featureDefn.GetFieldDefn(i);
			Object obj;
			switch(fieldDefn.GetFieldType())
			{
				case ogr.OFTInteger:
					obj = feature.GetFieldAsInteger(i);
					break;
				case ogr.OFTIntegerList:
					obj = feature.GetFieldAsIntegerList(i);
					break;
				case ogr.OFTReal:
					obj = feature.GetFieldAsDouble(i);
					break;
				case ogr.OFTRealList:
					obj = feature.GetFieldAsDoubleList(i);
					break;
				case ogr.OFTString:
				case ogr.OFTWideString:
					obj = feature.GetFieldAsString(i);
					break;
				case ogr.OFTStringList:
				case ogr.OFTWideStringList:
					obj = feature.GetFieldAsStringList(i);
					break;
				case ogr.OFTDate:
				case ogr.OFTTime:
				case ogr.OFTDateTime:
					// GDAL returns the date parts through one-element out-arrays.
					int[] year = new int[1];
					int[] month = new int[1];
					int[] day = new int[1];
					int[] hour = new int[1];
					int[] min = new int[1];
					float[] sec = new float[1];
					int[] timeZone = new int[1];
					feature.GetFieldAsDateTime(i, year, month, day, hour, min, sec, timeZone);
					Calendar calendar = Calendar.getInstance();
					// GDAL months are 1-based and Calendar months 0-based, so GDAL month 3 becomes
					// 2 (March); seconds are truncated, so 12.7 becomes 12, and the timeZone value
					// is not used.
					calendar.set(year[0], month[0] - 1, day[0], hour[0], min[0], (int)sec[0]);
					obj = calendar.getTime();
					break;
				case ogr.OFTBinary:
					obj = feature.GetFieldAsBinary(i);
					break;
				// Any other field type is kept in its string form.
				default:
					obj = feature.GetFieldAsString(i);
					break;
			}
			// Goes through addAttribute, so field names are cut to 10 characters and upper-cased.
			this.addAttribute(fieldDefn.GetName(), obj);
		}
	}

	public void setGeometry(Geometry geometry)
	{
		this.geometry = geometry;
	}
	public Geometry getGeometry()
	{
		// Double-checked under the instance lock, so concurrent first calls convert the OGR
		// geometry only once.
		if(geometry == null && feature != null)
		{
			synchronized(this)
			{
				if(geometry == null && feature != null)
				{
					this.setGdalGeometry(feature.GetGeometryRef());
				}
			}
		}
		return geometry;
	}

	public void addAttributes(Map<String, Object> attributes)
	{
		this.attributes.putAll(attributes);
	}

	public void addAttribute(String attName, Object attValue)
	{
		//字段名称最长10，并且不可以包含小写、特殊字符
		attName = attName.substring(0, attName.length() > 10 ? 10 : attName.length()).toUpperCase();
		// Two names that share their first 10 characters map to the same key, and the later value
		// overwrites the earlier one.
		this.attributes.put(attName, attValue);
	}

	public void setAttribute(String attName, Object attValue)
	{
		// Same normalisation as addAttribute, e.g. "roadNameLong1" becomes "ROADNAMELO".
		attName = attName.substring(0, attName.length() > 10 ? 10 : attName.length()).toUpperCase();
		this.attributes.put(attName, attValue);
	}

	public Map<String, Object> getAttributes()
	{
		return this.attributes;
	}

	public org.gdal.ogr.Geometry getGdalGeometry()
	{
		// Converts through GeoJSON text, calling getGeometry so that a geometry still held only by
		// the OGR feature is converted first.
		return org.gdal.ogr.Geometry.CreateFromJson(this.getGeometry().toGeoJson());
	}

	public void setGdalGeometry(org.gdal.ogr.Geometry gdalGeometry)
	{
		// Replaces the stored geometry by round-tripping through GeoJSON text, so the result is
		// built from gdalGeometry's exported JSON.
		this.geometry = Geometry.fromGeoJson(gdalGeometry.ExportToJson());
	}

	public long getFid()
	{
		return this.fid;
	}

	/**
	 * description 转换为ogr的Feature
	 *
	 * @param featureDefn
	 * @return Feature
	 */
	public Feature toFeature(FeatureDefn featureDefn)
	{
		Feature feature = new Feature(featureDefn);
		// The geometry is set before any field, and a feature built in code carries fid -1 here.
		feature.SetGeometry(this.getGdalGeometry());
		feature.SetFID(this.fid);
		int count = featureDefn.GetFieldCount();
		for(int i = 0; i < count; i++)
		{
			FieldDefn fieldDefn = featureDefn.GetFieldDefn(i);
			// Lookup is by the exact field name from the definition, and otherwise by that name
			// cut to 10 characters and upper-cased, as addAttribute stores it.
			String fieldName = fieldDefn.GetName();
			Object value = this.attributes.containsKey(fieldName) ? this.attributes.get(fieldName)
					: this.attributes.get(fieldName.substring(0, fieldName.length() > 10 ? 10 : fieldName.length()).toUpperCase());
			// A missing or null attribute leaves that field unset.
			if (value != null)
			{
				switch (fieldDefn.GetFieldType())
				{
					case ogr.OFTInteger:
						feature.SetField(i, ConvertUtils.objectToInt(value));
						break;
					case ogr.OFTIntegerList:
					{
						// Only int[] or Integer[] values are written, and any other value type
						// leaves the list field unset.
						if (value instanceof int[])
						{
							feature.SetFieldIntegerList(i, (int[]) value);
						} else if (value instanceof Integer[])
						{
							Integer[] objects = (Integer[]) value;
							int[] ints = new int[objects.length];
							for (int j = 0; j < objects.length; j++)
							{
								ints[j] = objects[j];
							}
							feature.SetFieldIntegerList(i, ints);
						}
						break;
					}
					case ogr.OFTReal:
						feature.SetField(i, ConvertUtils.objectToDouble(value));
						break;
					case ogr.OFTRealList:
					{
						if (value instanceof double[])
						{
							feature.SetFieldDoubleList(i, (double[]) value);
						} else if (value instanceof Double[])
						{
							Double[] objects = (Double[]) value;
							double[] doubles = new double[objects.length];
							for (int j = 0; j < objects.length; j++)
							{
								doubles[j] = objects[j];
							}
							feature.SetFieldDoubleList(i, doubles);
						}
						break;
					}
					case ogr.OFTString:
					case ogr.OFTWideString:
						// Non-String values are not converted and leave the field unset.
						if (value instanceof String)
						{
							feature.SetField(i, (String) value);
						}
						break;
					case ogr.OFTStringList:
					case ogr.OFTWideStringList:
						if (value instanceof String[])
						{
							feature.SetFieldStringList(i, new Vector<>(Arrays.asList((String[]) value)));
						} else if (value instanceof AbstractList)
						{
							Vector<String> stringVector = new Vector<>();
							for (Object object : (AbstractList) value)
							{
								// Null entries are dropped, so the written list can be shorter
								// than the source list.
								if (object == null)
								{
									continue;
								}
								stringVector.add(object.toString());
							}
							feature.SetFieldStringList(i, stringVector);
						}
						break;
					case ogr.OFTDate:
					case ogr.OFTTime:
					case ogr.OFTDateTime:
					{
						Calendar calendar;
						if (value instanceof Date)
						{
							calendar = Calendar.getInstance();
							calendar.setTime((Date) value);
							// Calendar months are 0-based, so +1 restores GDAL's 1-based month;
							// the last argument 0 is passed as the time zone flag.
							feature.SetField(i, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
									calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
									calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), 0);
						} else if (value instanceof Calendar)
						{
							calendar = (Calendar) value;
							feature.SetField(i, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
									calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
									calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), 0);
						}
						break;
					}
					case ogr.OFTBinary:
						// A String is treated as hex text already; a byte[] is hex-encoded first,
						// because both are written through SetFieldBinaryFromHexString.
						if (value instanceof String)
						{
							feature.SetFieldBinaryFromHexString(i, (String) value);
						} else if (value instanceof byte[])
						{
							feature.SetFieldBinaryFromHexString(i, HexUtils.encodeHexStr((byte[]) value, true));
						}
						break;
				}
			}
		}
		return feature;
	}
}
