package com.jalleto.android.core.sqlite.core;

import android.content.ContentValues;

import com.jalleto.android.core.sqlite.builder.IBaseBuilder;
import com.jalleto.android.core.sqlite.builder.ICreateOrUpdateBuilder;
import com.jalleto.android.core.sqlite.builder.IDeleteBuilder;
import com.jalleto.android.core.sqlite.builder.IInsertBuilder;
import com.jalleto.android.core.sqlite.builder.ISqlExecuteBuilder;
import com.jalleto.android.core.sqlite.builder.ISqlQueryBuilder;
import com.jalleto.android.core.sqlite.builder.IUpdateBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;

/**
 * 功能：数据库操作接口
 */
public interface ISqliteDao {
    /**
     * 开启事务
     */
    void beginTransaction();

    /**
     * 结束事务
     *
     * @param successful true提交，false回滚
     */
    void endTransaction(boolean successful);

    /**
     * 获取数据库版本
     *
     * @return 版本号
     */
    int getVersion();

    /**
     * 执行sql语句（增、删、改、建表等）
     *
     * @param sql      sql语句
     * @param bindArgs 占位符参数
     */
    void executeSql(String sql, Object... bindArgs);

    /**
     * 插入数据
     *
     * @return 新行的rowId
     */
    long executeInsert(String table, String nullColumnHack, ContentValues values);

    /**
     * 替换数据（存在则替换，不存在则插入）
     *
     * @return 行的rowId
     */
    long executeReplace(String table, String nullColumnHack, ContentValues values);

    /**
     * 更新数据
     *
     * @return 受影响的行数
     */
    int executeUpdate(String table, ContentValues values, String whereClause, String[] whereArgs);

    /**
     * 删除数据
     *
     * @return 受影响的行数
     */
    int executeDelete(String table, String whereClause, String[] whereArgs);

    /**
     * 在一个事务中执行，出错时回滚并抛出异常
     *
     * @param callTransaction 事务内容
     * @return 事务内容的返回值
     */
    <T> T executeTransaction(CallTransaction<T> callTransaction);

    /**
     * 将游标中的数据转换为对象（按AField注解的字段名匹配列）
     */
    <T> List<T> cursorToObject(Cursor cursor, Class<T> clazz)
            throws IllegalAccessException, InstantiationException, InvocationTargetException;

    /**
     * 查询，返回游标，调用者负责关闭游标
     */
    Cursor query(String sql, String... selectionArgs);

    /**
     * 查询，返回游标，调用者负责关闭游标
     */
    Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                 String groupBy, String having, String orderBy, String limit);

    /**
     * 查询，返回Map集合
     */
    List<Map<String, Object>> executeQuery(String sql, String... selectionArgs);

    /**
     * 查询，返回Map集合
     *
     * @param distinct 是否去除重复行
     */
    List<Map<String, Object>> executeQuery(boolean distinct, String sql, String... selectionArgs);

    /**
     * 查询，返回Map集合
     */
    List<Map<String, Object>> executeQuery(String table, String[] columns, String selection,
                                           String[] selectionArgs, String groupBy, String having,
                                           String orderBy, String limit);

    /**
     * 查询，返回Map集合
     */
    List<Map<String, Object>> executeQuery(boolean distinct, String table, String[] columns,
                                           String selection, String[] selectionArgs, String groupBy,
                                           String having, String orderBy, String limit);

    /**
     * 查询，返回对象集合
     */
    <T> List<T> executeQuery(Class<T> clazz, String sql, String... selectionArgs);

    /**
     * 查询，返回对象集合
     */
    <T> List<T> executeQuery(Class<T> clazz, String table, String[] columns,
                             String selection, String[] selectionArgs, String groupBy,
                             String having, String orderBy, String limit);

    /**
     * 查询第一列的数据集合
     */
    List<Object> executeQueryFirstColumn(String sql, String... selectionArgs);

    /**
     * 查询第一行第一列的数据，无数据返回null
     */
    Object executeQueryFirstValue(String sql, String... selectionArgs);

    /**
     * 查询数量（sql的第一行第一列）
     */
    long executeQueryCount(String sql, String... selectionArgs);

    /**
     * 查询数量
     *
     * @param column 查询的列或表达式，如count(*)
     */
    long executeQueryCount(String table, String column, String whereClause, String[] selectionArgs);

    /**
     * 执行删除构造器
     *
     * @return 删除的行数
     */
    long executeDeleteBuilder(IDeleteBuilder deleteBuilder);

    /**
     * 执行插入构造器
     *
     * @return 新行的rowId
     */
    long executeInsertBuilder(IInsertBuilder insertBuilder);

    /**
     * 执行更新构造器
     *
     * @return 更新的行数
     */
    long executeUpdateBuilder(IUpdateBuilder updateBuilder);

    /**
     * 执行创建或更新构造器
     *
     * @return 更新时为更新的行数，插入时为新行的rowId
     */
    long executeCreateOrUpdateBuilder(ICreateOrUpdateBuilder createOrUpdateBuilder);

    /**
     * 执行sql构造器
     *
     * @return 0成功
     */
    long executeSqlExecuteBuilder(ISqlExecuteBuilder sqlExecuteBuilder);

    /**
     * 按构造器类型执行（删除、插入、更新、创建或更新、sql执行）
     */
    long executeSqliteBuilder(IBaseBuilder sqliteBuilder);

    /**
     * 执行查询构造器，返回Map集合
     */
    List<Map<String, Object>> executeQueryBuilder(ISqlQueryBuilder sqlQueryBuilder);

    /**
     * 执行查询构造器，返回对象集合
     */
    <T> List<T> executeQueryBuilder(Class<T> clazz, ISqlQueryBuilder sqlQueryBuilder);
}
