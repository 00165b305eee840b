package com.jalleto.android.geoDatabase;

import com.jalleto.android.geometry.Envelope;
import com.jalleto.android.geometry.Geometry;

import org.garret.perst.FieldIndex;
import org.garret.perst.Persistent;
import org.garret.perst.SpatialIndexR2;
import org.garret.perst.Storage;
import org.garret.perst.StorageFactory;

/**
 * Base for per-geometry databases that store each geometry in an id index, a tag index and a
 * spatial index; subclasses supply the typed root and inserts.
 */
public abstract class GeoDatabase2 {
	/**
	 * Created unopened; open() must be called before getRoot or any index access.
	 */
	protected Storage geoDatabase;
	protected String dbName;
	protected long pagePollSize;

	public GeoDatabase2(String dbName, long pagePollSize){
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
	 * 获取数据库中的根
	 * @return 数据库中的根
	 */
	public abstract Persistent getRoot();
	
	/**
	 * 使用主键索引存储几何
	 * @param g 需要插入的数据
	 * @return 是否成功插入
	 */
	protected abstract boolean insertUsingId(Geometry g);
	
	/**
	 * 使用非主键索引存储几何
	 * @param g 需要插入的数据
	 * @return 是否成功插入
	 */
	protected abstract boolean insertUsingTag(Geometry g);
	
	/**
	 * 使用空间索引存储几何
	 * @param envelope 对象的矩形框
	 * @param g 需要插入的数据
	 */
	protected abstract void insertUsingSpatial(Envelope envelope, Geometry g);
	
	/**
	 * 获取主键索引
	 * @return 主键索引
	 */
	public abstract FieldIndex getIdIndex();
	
	/**
	 * 获取非主键索引
	 * @return 非主键索引
	 */
	public abstract FieldIndex getTagIndex();
	
	/**
	 * 获取空间索引文件
	 * @return 空间索引文件
	 */
	public abstract SpatialIndexR2 getSpatialIndex();
	
}
