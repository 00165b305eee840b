package com.jalleto.android.geoDatabase;

import com.jalleto.android.geometry.Envelope;
import com.jalleto.android.geometry.Geometry;
import com.jalleto.android.geometry.Polyline;
import com.jalleto.android.geometry.feature.Feature;
import com.jalleto.android.index.PolylineIndexClass;
import com.jalleto.android.shapefile.FeatureReader;

import org.garret.perst.FieldIndex;
import org.garret.perst.SpatialIndexR2;

public class PolylineGeoDatabase extends GeoDatabase2{

	public PolylineGeoDatabase(String dbName, long pagePollSize) {
		super(dbName, pagePollSize);
	}

	/**
	 * 获取数据库中的根
	 * @return 数据库中的根
	 */
	@Override
	public PolylineIndexClass getRoot() {
		// First access on a new storage creates the PolylineIndexClass root and stores it; later
		// calls return the stored root.
		PolylineIndexClass rootIndexclass = (PolylineIndexClass)getGeoDatabase().getRoot();
		if (rootIndexclass == null) {
			rootIndexclass = new PolylineIndexClass(getGeoDatabase());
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
		// Casts to Polyline, so passing any other geometry throws ClassCastException.
		return getRoot().getIdIndex().put((Polyline)g);
	}

	/**
	 * 使用非主键索引存储几何
	 * @param g 需要插入的数据
	 * @return 是否成功插入
	 */
	@Override
	protected boolean insertUsingTag(Geometry g) {
		return getRoot().getTagIndex().put((Polyline)g);
	}

	/**
	 * 使用空间索引存储几何
	 * @param envelope 对象的矩形框
	 * @param g 需要插入的数据
	 */
	@Override
	protected void insertUsingSpatial(Envelope envelope, Geometry g) {
		getRoot().getSpatialIndex().put(envelope, (Polyline)g);
	}

	/**
	 * 获取主键索引
	 * @return 主键索引
	 */
	@Override
	public FieldIndex<Polyline> getIdIndex() {
		return getRoot().getIdIndex();
	}


	/**
	 * 获取非主键索引
	 * @return 非主键索引
	 */
	@Override
	public FieldIndex<Polyline> getTagIndex() {
		return getRoot().getTagIndex();
	}

	/**
	 * 获取空间索引文件
	 * @return 空间索引文件
	 */
	@Override
	public SpatialIndexR2<Polyline> getSpatialIndex() {
		return getRoot().getSpatialIndex();
	}


	/**
	 * 插入一个对象
	 * @param polyline 对象
	 */
	public void insertFeature(Polyline polyline, String id, String tag) {
		// The id must be set before the id-index insert, which keys on it; likewise the tag before
		// the tag insert.
		polyline.setId(id);
		insertUsingId(polyline);
		
		polyline.setTag(tag);
		insertUsingTag(polyline);
		
		insertUsingSpatial(polyline.getEnvelope(), polyline);
	}
	
	/**
	 * 判断数据库是否为空
	 */
	public boolean isEmpty() {
		// Emptiness is judged by the id index alone, since every inserted polyline goes into it.
		return (getRoot().getIdIndex().isEmpty());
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
				feature = featureReader.next();
				count++;
				// Each row needs a Polyline geometry, an id field of any type and a String tag
				// field; unlike GeoDatabase, rows are imported even when the database already
				// holds data.
				insertFeature((Polyline)feature.getGeometry(), feature.getField(idFieldName).getValue().toString(),
						(String)feature.getField(tagFieldName).getValue());
			}
			// One commit covers the whole file; after an exception the rows read are rolled back
			// and 0 is returned.
			commit();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			getGeoDatabase().rollback();
			count = 0;
		}
		return count;
	}
}
