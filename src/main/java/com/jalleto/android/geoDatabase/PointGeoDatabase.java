package com.jalleto.android.geoDatabase;

import com.jalleto.android.geometry.Envelope;
import com.jalleto.android.geometry.Geometry;
import com.jalleto.android.geometry.Point;
import com.jalleto.android.geometry.feature.Feature;
import com.jalleto.android.index.PointIndexClass;
import com.jalleto.android.shapefile.FeatureReader;

import org.garret.perst.FieldIndex;
import org.garret.perst.SpatialIndexR2;

public class PointGeoDatabase extends GeoDatabase2{

	public PointGeoDatabase(String dbName, long pagePollSize) {
		super(dbName, pagePollSize);
	}

	/**
	 * 获取数据库中的根
	 * @return 数据库中的根
	 */
	@Override
	public PointIndexClass getRoot() {
		// First access on a new storage creates the PointIndexClass root and stores it; later
		// calls return the stored root.
		PointIndexClass rootIndexclass = (PointIndexClass)getGeoDatabase().getRoot();
		if (rootIndexclass == null) {
			rootIndexclass = new PointIndexClass(getGeoDatabase());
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
		// Casts to Point, so passing any other geometry throws ClassCastException.
		return getRoot().getIdIndex().put((Point)g);
	}

	/**
	 * 使用非主键索引存储几何
	 * @param g 需要插入的数据
	 * @return 是否成功插入
	 */
	@Override
	protected boolean insertUsingTag(Geometry g) {
		return getRoot().getTagIndex().put((Point)g);
	}

	/**
	 * 使用空间索引存储几何
	 * @param envelope 对象的矩形框
	 * @param g 需要插入的数据
	 */
	@Override
	protected void insertUsingSpatial(Envelope envelope, Geometry g) {
		getRoot().getSpatialIndex().put(envelope, (Point)g);
		
	}
	/**
	 * 获取主键索引
	 * @return 主键索引
	 */
	@Override
	public FieldIndex<Point> getIdIndex() {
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
	public SpatialIndexR2<Point> getSpatialIndex() {
		return getRoot().getSpatialIndex();
	}



	/**
	 * 插入一个对象
	 * @param point 对象
	 */
	public void insertFeature(Point point, String id, String tag) {
		// The id must be set before inserting into the id index, since that index keys on it.
		point.setId(id);
		insertUsingId(point);
		//非主键
		point.setTag(tag);
		insertUsingTag(point);
		//空间索引
		insertUsingSpatial(point.getEnvelope(), point);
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
				// The geometry must be a Point, the id field may hold any value (converted with
				// toString), and the tag field must hold a String or the cast fails.
				feature = featureReader.next();
				count++;
				//主键
				insertFeature((Point)feature.getGeometry(), feature.getField(idFieldName).getValue().toString(),
						(String)feature.getField(tagFieldName).getValue());
				
			}
			// Commit happens once after all rows; after an exception the rows read are rolled back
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
