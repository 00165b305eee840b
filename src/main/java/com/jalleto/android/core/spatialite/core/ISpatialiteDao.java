package com.jalleto.android.core.spatialite.core;

import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.core.spatialite.core.bean.SpatialResultInfo;

import java.util.List;
import java.util.Map;

/**
 * @ClassName ISpatialiteDao
 * @Description 空间数据库操作接口类
 */
@SuppressWarnings("unused")
public interface ISpatialiteDao {
    /**
     * 【普通SQL语句】执行SQL语句
     *
     * @param sql   SQL语句，增、删、改
     * @param selectionArgs 给SQL语句的占位符
     * @return 返回受操作的最后一行行号
     */
    long executeSql(String sql, String... selectionArgs);

    /**
     * 【普通SQL语句】执行SQL，相当于select
     *
     * @param sql 执行相关的统计性的SQL语句，不能带Geometry字段
     * @return 返回集合
     */
    List<Map<String, Object>> executeQuery(String sql);

    /**
     * 【SpatialResultInfo】执行SQL，相当于select，可以带Geometry字段，直接转换成SpatialResultInfo集合
     *
     * @param tableName   要查询的表名称
     * @param whereClause 查询条件（null为所有信息），不包含where
     * @return 返回集合
     */
    List<SpatialResultInfo> executeQueryWhere(String tableName, String whereClause);

    /**
     * 【普通SQL语句】执行SQL，相当于select
     *
     * @param sql   执行相关的统计性的SQL语句，不能带Geometry字段
     * @param limit 返回集合中允许保存的最多条数
     * @return 返回集合
     */
    List<Map<String, Object>> executeQuery(String sql, int limit);

    /**
     * 【SpatialResultInfo】执行SQL，相当于select，可以带Geometry字段，直接转换成SpatialResultInfo集合
     *
     * @param tableName   要查询的表名称
     * @param whereClause 查询条件（null为所有信息），不包含where
     * @param limit       返回集合中允许保存的最多条数
     * @return 返回集合
     */
    List<SpatialResultInfo> executeQueryWhere(String tableName, String whereClause, int limit);

    /**
     * 【普通SQL语句】执行SQL，相当于select，可以带Geometry字段
     *
     * @param sql            执行相关的统计性的SQL语句，可以带Geometry字段
     * @param limit          返回集合中允许保存的最多条数
     * @param hasGeometryCol 是否带Geometry字段
     * @return 返回集合
     */
    List<Map<String, Object>> executeQuery(String sql, int limit, boolean hasGeometryCol);

    /**
     * 按条件查询
     *
     * @param tableName 表名称
     * @param queryCol  返回的属性集合，多个用,分隔，例：“Guid,Name”
     * @param strWhere  以键值对形式保存，在SQL语句中，字符需要加''
     * @return List hashMap对象, null非正常结束，size=0没有你要的东东
     */
    List<Map<String, Object>> executeQueryByCondition(String tableName, String queryCol, String strWhere);

    /**
     * 按条件查询
     *
     * @param tableName 表名称
     * @param queryCol  返回的属性集合，多个用,分隔，例：“Guid,Name”
     * @param strWhere  以键值对形式保存，在SQL语句中，字符需要加''
     * @return List SpatialResultInfo对象, null非正常结束，size=0没有你要的东东
     */
    List<SpatialResultInfo> executeQueryByCondition2(String tableName, String queryCol, String strWhere);

    /**
     * 按表及FeatId查询一个Feature，该表的FeatID唯一
     *
     * @param tableName 表名称
     * @param featId    表示空间数据的唯一编号
     * @return HashMap对象, null非正常结束，size=0没有你要的东东
     */
    @Deprecated
    Map<String, Object> executeQueryByFeatid(String tableName, String featId);

    /**
     * 按表及FeatId查询一个Feature，该表的FeatID唯一
     *
     * @param tableName 表名称
     * @param featId    表示空间数据的唯一编号
     * @return SpatialResultInfo对象, null非正常结束
     */
    @Deprecated
    SpatialResultInfo executeQueryByFeatid2(String tableName, String featId);

    /**
     * 按表及FeatId查询一个HashMap属性，该表的FeatID唯一
     *
     * @param tableName   表名称
     * @param fdCnName FeatId列的字段，一般表名+ID
     * @param FeatId      表示空间数据的唯一编号
     * @return HashMap对象, null非正常结束，size=0没有你要的东东
     */
    Map<String, Object> executeQueryByContent(String tableName, String fdCnName, String FeatId);

    /**
     * 按表及FeatId查询一个SpatialResultInfo，该表的FeatID唯一
     *
     * @param tableName 表名称
     * @param fdCnName  FeatId列的字段，一般表名+ID
     * @param FeatId    表示空间数据的唯一编号
     * @return SpatialResultInfo对象, null非正常结束
     */
    SpatialResultInfo executeQueryByContent2(String tableName, String fdCnName, String FeatId);

    /**
     * 空间查询：空间数据查询，要求在以点为中心，指定长度(矩形的边长)的选择框内空间数据
     *
     * @param tableName 表名称
     * @param point     要查询的空间点对象，坐标都是转换后的
     * @param dis       表示按表关联的数据图层单位长度，点的缓存区距离
     * @param queryCol  返回的属性集合，多个用,分隔，例：“Guid,Name”
     * @param limit     返回集合中允许保存的最多条数
     * @return 返回查询到的集合，SpatialResultInfo数据集合
     */
    List<SpatialResultInfo> spatialQuery2(String tableName, Point point, double dis, String queryCol, int limit);

    /**
     * 空间查询：空间数据查询，要求在以点为中心，指定长度(矩形的边长)的选择框内空间数据
     *
     * @param point     要查询的空间点对象，坐标都是转换后的
     * @param tableName 表名称
     * @param dis       表示按表关联的数据图层单位长度，点的缓存区距离
     * @param limit     返回集合中允许保存的最多条数
     * @return 返回查询到的集合
     */
    @Deprecated
    List<SpatialResultInfo> spatialQuery2(String tableName, Point point, double dis, int limit);

    /**
     * 空间查询：空间数据查询，要求在以点为中心，指定长度(矩形的边长)的选择框内空间数据
     *
     * @param point     要查询的空间点对象，坐标都是转换后的
     * @param tableName 表名
     * @param dis       表示按表关联的数据图层单位长度，点的缓存区距离
     * @param queryCol  返回的属性集合，多个用,分隔，例：“Guid,Name”
     * @param limit     返回集合中允许保存的最多条数
     * @return 返回查询到的集合
     */
    List<Map<String, Object>> spatialQuery(String tableName, Point point, double dis, String queryCol, int limit);

    /**
     * 空间查询：空间数据查询，要求在以点为中心，指定长度(矩形的边长)的选择框内空间数据
     *
     * @param point     要查询的空间点对象，坐标都是转换后的
     * @param tableName 表名
     * @param dis       表示按表关联的数据图层单位长度，点的缓存区距离
     * @param limit     返回集合中允许保存的最多条数
     * @return 返回查询到的集合
     */
    @Deprecated
    List<Map<String, Object>> spatialQuery(String tableName, Point point, double dis, int limit);

    /**
     * 空间查询：空间数据查询，查询Polygon内的数据
     *
     * @param tableName 表名称(图层名)
     * @param polygon   要查询的空间面对象，坐标都是转换后的
     * @param queryCol  返回的属性集合，多个用,分隔，例：“Guid,Name”
     * @param limit     返回集合中允许保存的最多条数
     * @return 返回查询到的集合，SpatialResultInfo数据集合
     */
    List<SpatialResultInfo> spatialQuery2(String tableName, Polygon polygon, String queryCol, int limit);

    /**
     * 空间查询：空间数据查询，查询Polygon内的数据
     *
     * @param tableName 表名
     * @param polygon   要查询的空间面对象，坐标都是转换后的
     * @param limit     返回集合中允许保存的最多条数
     * @return 返回查询到的集合
     */
    @Deprecated
    List<SpatialResultInfo> spatialQuery2(String tableName, Polygon polygon, int limit);

    /**
     * 空间查询：空间数据查询，查询Polygon内的数据
     *
     * @param tableName 表名称(图层名)
     * @param polygon   要查询的空间面对象，坐标都是转换后的
     * @param queryCol  返回的属性集合，多个用,分隔，例：“Guid,Name”
     * @param limit     返回集合中允许保存的最多条数
     * @return 返回查询到的集合
     */
    List<Map<String, Object>> spatialQuery(String tableName, Polygon polygon, String queryCol, int limit);

    /**
     * 空间查询：空间数据查询，查询Polygon内的数据
     *
     * @param tableName 表名
     * @param polygon   要查询的空间面对象，坐标都是转换后的
     * @param limit     返回集合中允许保存的最多条数
     * @return 返回查询到的集合
     */
    @Deprecated
    List<Map<String, Object>> spatialQuery(String tableName, Polygon polygon, int limit);

    /**
     * 空间查询：空间数据查询，查询矩形范围内的数据
     *
     * @param tableName 表名
     * @param envelope  要查询的矩形对象，坐标都是转换后的
     * @param queryCol  返回的属性集合，多个用,分隔，例：“Guid,Name”
     * @param limit     返回集合中允许保存的最多条数
     * @return 返回查询到的集合
     */
    List<SpatialResultInfo> spatialQuery2(String tableName, Envelope envelope, String queryCol, int limit);

    /**
     * 空间查询：空间数据查询，查询矩形范围内的数据
     *
     * @param tableName 表名
     * @param envelope  要查询的矩形对象，坐标都是转换后的
     * @param limit     返回集合中允许保存的最多条数
     * @return 返回查询到的集合
     */
    @Deprecated
    List<SpatialResultInfo> spatialQuery2(String tableName, Envelope envelope, int limit);

    /**
     * 执行查询语句返回首列集合
     * 如果查询出来有多列，只取第一列
     *
     * @param sql 查询语句 不允许有空间字段
     * @return List<Object>
     */
    List<Object> executeQueryFirstColumn(String sql);

    /**
     * 空间查询：空间数据查询，查询矩形范围内的数据
     *
     * @param tableName 表名
     * @param envelope  要查询的矩形对象，坐标都是转换后的
     * @param queryCol  返回的属性集合，多个用,分隔，例：“Guid,Name”
     * @param limit     返回集合中允许保存的最多条数
     * @return 返回查询到的集合，HashMap数据集合
     */
    List<Map<String, Object>> spatialQuery(String tableName, Envelope envelope, String queryCol, int limit);

    /**
     * 空间查询：空间数据查询，查询矩形范围内的数据
     *
     * @param tableName 表名
     * @param envelope  要查询的矩形对象，坐标都是转换后的
     * @param limit     返回集合中允许保存的最多条数
     * @return 返回查询到的集合
     */
    @Deprecated
    List<Map<String, Object>> spatialQuery(String tableName, Envelope envelope, int limit);

    /**
     * 执行查询语句返回首值
     *
     * @param sql 查询语句 不允许有空间字段
     * @return Object
     */
    Object executeQueryFirstValue(String sql);

    /**
     * 查询当前SQL语句返回的对象数量
     *
     * @param sql 查询语句
     * @return long
     */
    long executeQueryCount(String sql);

    /**
     * 查询当前表及字段对象的数量
     *
     * @param tableName 表名称
     * @param fdCnName  字段中文名
     * @param filter    查询关键字
     * @return long
     */
    long executeQueryCount(String tableName, String fdCnName, String filter);

    /**
     * 按featId删一个Feature，该表的FeatID唯一
     *
     * @param tableName   表名称
     * @param fdCnName FeatId列的字段，一般表名+ID
     * @param FeatId      表示空间数据的唯一编号
     * @return 异常情况下-1，正常情况返回0以上
     */
    long deleteByContent(String tableName, String fdCnName, String FeatId);

    /**
     * 插入新建的空间和属性信息到数据库中
     *
     * @param tableName 表名称
     * @param info      空间的数据信息
     * @param FeatId    表示空间数据的唯一编号
     * @return 异常情况下-1，正常情况返回0以上
     */
    long createOrUpdate(String tableName, SpatialResultInfo info, String FeatId);
}
