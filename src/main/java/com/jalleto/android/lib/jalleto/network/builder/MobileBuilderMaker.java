package com.jalleto.android.lib.jalleto.network.builder;

import com.jalleto.android.lib.jalleto.network.IMobileBuilder;

/**
 * Factories for every payload kind. No argument is checked here; a null object fails only when
 * toJsonObject is called.
 */
public class MobileBuilderMaker {

    /**
     * 创建一个新增或更新的数据接口
     *
     * @param object 带有注解的对象
     * @return 接口数据
     */
    public static IMobileBuilder createCreateOrUpdateBuilder(Object object) {
        return new CreateOrUpdateMobileBuilder(object);
    }

    /**
     * 创建一个新增的数据接口
     *
     * @param object 带有注解的对象
     * @return 接口数据
     */
    public static IMobileBuilder createInsertBuilder(Object object) {
        return new InsertMobileBuilder(object);
    }

    /**
     * 创建一个更新的数据接口
     *
     * @param object 带有注解的对象
     * @return 接口数据
     */
    public static IMobileBuilder createUpdateBuilder(Object object) {
        return new UpdateMobileBuilder(object);
    }

    /**
     * 创建一个删除的数据接口
     *
     * @param object 带有注解的对象
     * @return 接口数据
     */
    public static IMobileBuilder createDeleteBuilder(Object object) {
        return new DeleteMobileBuilder(object);
    }

    /**
     * 创建一个执行SQL语句的数据接口
     *
     * @param sql    sql语句
     * @param params sql参数
     * @return 接口数据
     */
    public static IMobileBuilder createExecuteSQLBuilder(String sql, String... params) {
        // With no params, the varargs call passes an empty array. An explicit null passes null,
        // which is sent as an empty array.
        return new ExecuteSQLMobileBuilder(sql, params);
    }

    /**
     * 创建一个查询SQL语句的数据接口
     *
     * @param resultKey 返回结果的key
     * @param sql       sql语句
     * @param params    sql参数
     * @return 接口数据
     */
    public static IMobileBuilder createQuerySQLBuilder(String resultKey, String sql, String... params) {
        // resultKey is only stored. It goes out under "result" to name the query's result.
        return new QuerySQLMobileBuilder(resultKey, sql, params);
    }
}
