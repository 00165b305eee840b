package com.jalleto.android.geoDatabase;

import com.jalleto.android.geometry.Geometry;
import com.jalleto.android.geometry.feature.Feature;
import com.jalleto.android.geometry.feature.Field;
import com.jalleto.android.index.FieldIndexClass;
import com.jalleto.android.index.TableIndexClass;
import com.jalleto.android.shapefile.FeatureReader;

import java.util.ArrayList;

import org.garret.perst.FieldIndex;
import org.garret.perst.SpatialIndexR2;
import org.garret.perst.Storage;
import org.garret.perst.StorageFactory;

/**
 * Connect database with user layer.
 * It is a encapsulation of Perst database.
 *
 */
public class GeoDatabase {
	/**
	 * Underlying Perst storage; created unopened in the constructor, so open() must run before any
	 * root or index access.
	 */
	protected Storage geoDatabase;
	protected String dbName;
	protected long pagePollSize;

	public GeoDatabase(String dbName, long pagePollSize){
		this.dbName = dbName;
		this.pagePollSize = pagePollSize;
		this.geoDatabase =  StorageFactory.getInstance().createStorage();
	}
	
	public String getDbName() {
		return dbName;
	}
	
	public long getPagePollSize() {
		return pagePollSize;
	}
	
	public Storage getGeoDatabase() {
		return geoDatabase;
	}
	
	/**
	 * 获取数据库中的根
	 * @return 数据库中的根
	 */
	public TableIndexClass getRoot() {
		// Perst keeps one root object per storage; a fresh database has none, so the first call
		// creates and registers a TableIndexClass.
		TableIndexClass rootIndexclass = (TableIndexClass)getGeoDatabase().getRoot();
		if (rootIndexclass == null) {
			rootIndexclass = new TableIndexClass(getGeoDatabase());
			getGeoDatabase().setRoot(rootIndexclass);
		}
		return rootIndexclass;
	}
	
	/**
	 * 获取数据库中要素的数量
	 * @return 要素的数量
	 */
	public int getFeatureSize() {
		// Every field index holds one entry per inserted feature, so the first index's size is the
		// feature count; an empty set of indexes means zero features.
		FieldIndex<FieldIndexClass> fieldIndexIndex = getRoot().getFieldIndexIndex();
		if (fieldIndexIndex.size() == 0) {
			return 0;
		}
		return getFieldIndex(0).getFeatureIndex().size();
	}
	
	/**
	 * 根据字段名，获取字段索引
	 * @param fieldIndexName 字段名称
	 * @return 字段索引的引用
	 */
	public FieldIndexClass getFieldIndex(String fieldIndexName) {
		FieldIndex<FieldIndexClass> fieldIndexIndex = getRoot().getFieldIndexIndex();
		return fieldIndexIndex.get(fieldIndexName);
	}
	
	/**
	 * 根据整型i，获取字段索引
	 * @param i 序列
	 * @return 字段索引的引用
	 */
	public FieldIndexClass getFieldIndex(int i) {
		FieldIndex<FieldIndexClass> fieldIndexIndex = getRoot().getFieldIndexIndex();
		// Position follows the order of the index of field indexes, not necessarily the order
		// fields were inserted.
		return fieldIndexIndex.getAt(i);
	}
	
	/**
	 * 获取空间索引文件
	 * @return 空间索引文件
	 */
	public SpatialIndexR2<Feature> getSpatialIndex() {
		return getRoot().getSpatialIndex();
	}
	
	/**
	 * 打开数据库
	 */
	public void open() {
		geoDatabase.open(getDbName(), getPagePollSize());
	}
	
	/**
	 * 关闭数据库
	 */
	public void close() {
		geoDatabase.close();
	}
	
	/**
	 * 提交数据库操作
	 */
	public void commit(){
		geoDatabase.commit();
	}
	
	/**
	 * 判断数据库是否为空
	 */
	public boolean isEmpty() {
		return (getRoot().getFieldIndexIndex().isEmpty());
	}
	
	/**
	 * 建立字段索引
	 * @param name 索引名称
	 * @param fieldIndex 索引引用
	 */
	public void setFieldIndex(String name, FieldIndexClass fieldIndex) {
		getRoot().getFieldIndexIndex().put(name, fieldIndex);
	}
	
	/**
	 * 建立空间索引
	 * @param feature 空间索引引用
	 */
	public void addInSaptialIndex(Feature feature) {
		// With no spatial index the feature is silently left out of spatial lookup rather than
		// failing.
		if (getSpatialIndex() == null) {
			return;
		}
		getSpatialIndex().put(feature.getEnvelope(), feature);
	}
	
	/**
	 * 插入要素
	 * @param features 要素列表
	 */
	public void insertFeatures(ArrayList<Feature> features) {
		if (features == null || features.size() == 0) {
			return;
		}
		ArrayList<FieldIndexClass> fieldIndexs = new ArrayList<FieldIndexClass>();
		FieldIndexClass fieldIndexClass = null;
		// build the field indexes from the first feature, or reuse the existing ones
		if (getRoot().getFieldIndexIndex().size() == 0) {
			for(Field field : features.get(0).getFields()) {
				if (field.getType() == Geometry.class) {
					continue;
				}
				//data from shapefile is with Double class, we do not support this class.
				//we store it with string class.
				if (field.getType() == Double.class||field.getType() == Float.class) {
					// Double and Float values are keyed as strings, so the insert loop below must
					// convert them with toString to match this key type.
					fieldIndexClass = new FieldIndexClass(getGeoDatabase(), String.class);
				}else {
					fieldIndexClass = new FieldIndexClass(getGeoDatabase(), field.getType());
				}
				fieldIndexs.add(fieldIndexClass);
				setFieldIndex(field.getName(), fieldIndexClass);
			}
		}else {
			// Reused indexes are looked up by field name, so they follow field order as the
			// positional lookup below relies on.
			for(Field field : features.get(0).getFields()) {
				if (field.getType() == Geometry.class) {
					continue;
				}
				fieldIndexs.add(getFieldIndex(field.getName()));
			}
		}
		for(Feature feature : features) {
			// i counts only non-geometry fields, so geometry columns may sit anywhere without
			// shifting the positional match to fieldIndexs.
			int i = 0;
			for(Field field : feature.getFields()) {
				if (field.getType() == Geometry.class) {
					addInSaptialIndex(feature);
					continue;
				}
				// get the FieldIndexClass and insert field-feature pair
				fieldIndexClass = fieldIndexs.get(i);
				if (field.getType() == Double.class||field.getType() == Float.class) {
					// Must match the String key type chosen when the index was created; a Double
					// key would not fit the String index.
					fieldIndexClass.getFeatureIndex().put(field.getValue().toString(), feature);
				}else {
					fieldIndexClass.getFeatureIndex().put(field.getValue(), feature);
				}
				i++;
			}
		}
	}
	
	/**
	 * 从Shapefile中导入数据
	 * @param shapefileName shapefile文件名
	 * @return 导入要素的数量
	 */
	public int convertFromShapefile(String shapefileName) {
		FeatureReader  featureReader = new FeatureReader(shapefileName);
		int count = 0;
		Feature feature;
		ArrayList<Feature> features = new ArrayList<Feature>();
		try {
			while(featureReader.hasNext()) {
				
				feature = featureReader.next();
				count++;
				features.add(feature);
			}
			// Import only loads into an empty database; on a non-empty one the features are read
			// and counted but nothing is inserted.
			if (isEmpty()) {
				insertFeatures(features);
			}
			commit();
		} catch (Exception e) {
			// Errors are printed, uncommitted changes are rolled back and zero features are
			// reported as imported.
			System.out.println(e.getMessage());
			getGeoDatabase().rollback();
			count = 0;
		}
		return count;
	}
	
}
