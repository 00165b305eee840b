package com.jalleto.android.geoDatabase;

import com.jalleto.android.geometry.Envelope;
import com.jalleto.android.geometry.Geometry;
import com.jalleto.android.geometry.Polygon;
import com.jalleto.android.geometry.feature.Feature;
import com.jalleto.android.index.PolygonIndexClass;
import com.jalleto.android.shapefile.FeatureReader;

import org.garret.perst.FieldIndex;
import org.garret.perst.SpatialIndexR2;

public class PolygonGeoDatabase extends GeoDatabase2{

	public PolygonGeoDatabase(String dbName, long pagePollSize) {
		super(dbName, pagePollSize);
	}

	/**
	 * 获取数据库中的根
	 * @return 数据库中的根
	 */
	@Override
	public PolygonIndexClass getRoot() {
		// First access on a new storage creates the PolygonIndexClass root and stores it; later
		// calls return the stored root.
		PolygonIndexClass rootIndexclass = (PolygonIndexClass)getGeoDatabase().getRoot();
		if (rootIndexclass == null) {
			rootIndexclass = new PolygonIndexClass(getGeoDatabase());
			getGeoDatabase().setRoot(rootIndexclass);
		}
		return rootIndexclass;
	}
	
	/**
	 * 使用主键索引存储几何
	 * @param g 需要插入的数据
	 * @return 是否成功插入
	 */
	@Override
	protected boolean insertUsingId(Geometry g) {
		// Casts to Polygon, so passing any other geometry throws ClassCastException.
		return getRoot().getIdIndex().put((Polygon)g);
	}

	/**
	 * 使用空间索引存储几何
	 * @param envelope 对象的矩形框
	 * @param g 需要插入的数据
	 */
	@Override
	protected void insertUsingSpatial(Envelope envelope, Geometry g) {
		getRoot().getSpatialIndex().put(envelope, (Polygon)g);
	}

	/**
	 * 使用非主键索引存储几何
	 * @param g 需要插入的数据
	 * @return 是否成功插入
	 */
	@Override
	protected boolean insertUsingTag(Geometry g) {
		return getRoot().getTagIndex().put((Polygon)g);
	}
	
	/**
	 * 获取主键索引
	 * @return 主键索引
	 */
	@Override
	public FieldIndex<Polygon> getIdIndex() {
		return getRoot().getIdIndex();
	}

	/**
	 * 获取非主键索引
	 * @return 非主键索引
	 */
	@Override
	public FieldIndex getTagIndex() {
		return getRoot().getTagIndex();
	}

	/**
	 * 获取空间索引文件
	 * @return 空间索引文件
	 */
	@Override
	public SpatialIndexR2<Polygon> getSpatialIndex() {
		return getRoot().getSpatialIndex();
	}


	/**
	 * 插入一个对象
	 * @param polygon 对象
	 */
	public void insertFeature(Polygon polygon, String id, String tag) {
		// The id must be set before the id-index insert, which keys on it; likewise the tag before
		// the tag insert.
		polygon.setId(id);
		insertUsingId(polygon);
		
		polygon.setTag(tag);
		insertUsingTag(polygon);
		
		// The geometry's own envelope is the spatial key, so set coordinates before calling.
		insertUsingSpatial(polygon.getEnvelope(), polygon);
	}
	
	/**
	 * 从Shapefile中导入数据
	 * @param shapefileName shapefile文件名
	 * @return 导入要素的数量
	 */
	public int convertFromShapefile(String shapefileName, String idFieldName, String tagFieldName) {
		FeatureReader  featureReader = new FeatureReader(shapefileName);
		int count = 0;
		Feature feature;
		try {
			while(featureReader.hasNext()) {
				// Each row needs a Polygon geometry, an id field of any type and a String tag
				// field; a missing field or wrong type raises an exception that ends the import.
				feature = featureReader.next();
				count++;
				//主键
				insertFeature((Polygon)feature.getGeometry(), feature.getField(idFieldName).getValue().toString(),
						(String)feature.getField(tagFieldName).getValue());
			}
			// One commit covers the whole file; after an exception nothing is committed and 0 is
			// returned.
			commit();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			getGeoDatabase().rollback();
			count = 0;
		}
		return count;
	}
	
}
