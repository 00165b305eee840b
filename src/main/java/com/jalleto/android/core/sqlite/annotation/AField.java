package com.jalleto.android.core.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AField {
    /**
     * 字段id(主键)，默认为false
     *
     * @return
     */
    boolean id() default false;

    /**
     * 自增长
     *
     * @return
     */
    boolean autoincrement() default false;

    /**
     * 注解字段值是否可以为空，默认为true
     *
     * @return
     */
    boolean canBeNull() default true;

    /**
     * 字段名称
     *
     * @return
     */
    String fieldName();

    /**
     * 描述
     *
     * @return
     */
    String description() default "";

    /**
     * 字段类型
     *
     * @return
     */
    DataType dataType() default DataType.DEFAULT;

    /**
     * 字段类型是number_form或者date_string时的格式
     *
     * @return
     */
    String form() default "";

    /**
     * 默认值类型
     * default - 默认值
     * sys_uuid - 系统生成的UUID
     * sys_date - 系统当前日期
     *
     * @return
     */
    DefaultType defaultType() default DefaultType.DEFAULT;

    /**
     * 默认值
     *
     * @return
     */
    String defaultValue() default "";

    /**
     * 字段长度，clob长度一般为clob最大值
     *
     * @return
     */
    long length() default -1;
}
