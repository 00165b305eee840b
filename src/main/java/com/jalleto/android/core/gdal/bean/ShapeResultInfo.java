/*
 * Bundles one parsed layer, its field definitions and its features, exactly as given to the
 * constructor.
 */
package com.jalleto.android.core.gdal.bean;

import java.util.List;

/**
 * 功能描述:
 * <pre>
 * shape解析的结果对象
 * </pre>
 */
public class ShapeResultInfo
{
	private String layerName;
	private List<ShapeFieldInfo> fieldList;
	private List<ShapeFeatureInfo> featureList;

	public ShapeResultInfo(String layerName, List<ShapeFieldInfo> fieldList, List<ShapeFeatureInfo> featureList)
	{
		this.layerName = layerName;
		this.fieldList = fieldList;
		this.featureList = featureList;
	}

	public boolean isEmpty()
	{
		// Only the feature list is checked, so a layer with fields but no features counts as
		// empty.
		return this.getFeatureList().isEmpty();
	}

	public String getLayerName()
	{
		return layerName;
	}

	public List<ShapeFieldInfo> getFieldList()
	{
		return this.fieldList;
	}

	public List<ShapeFeatureInfo> getFeatureList()
	{
		return this.featureList;
	}
}
