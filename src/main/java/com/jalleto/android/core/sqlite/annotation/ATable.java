/*
 * Runtime class annotation giving an entity's table name; the object builders read it by
 * reflection and refuse classes without it.
 */
package com.jalleto.android.core.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ATable {
    String tableName();
}
