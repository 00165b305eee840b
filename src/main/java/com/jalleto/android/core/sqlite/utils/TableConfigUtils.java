/*
 * Reflection helpers for table classes: reading the ATable name and creating instances for cursor
 * rows. getNewInstance sorts the declared constructors by parameter count and tries each one whose
 * parameters are all value types. It tries first with null-like defaults from getDefaultArgs and
 * then with non-null ones, so a class without a no-argument constructor can still be built and
 * have its fields filled afterwards.
 */
package com.jalleto.android.core.sqlite.utils;

import android.text.TextUtils;

import com.jalleto.android.core.sqlite.annotation.ATable;
import com.jalleto.android.core.sqlite.exception.CoreSqliteException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * 功能：表对象配置工具类
 */
public final class TableConfigUtils {
    private TableConfigUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取ATable注解的表名
     *
     * @param clazz 表对象类
     * @return 表名
     */
    public static String getTableName(Class<?> clazz) {
        // Both a missing annotation and an empty tableName throw, so callers always get a
        // non-empty name.
        ATable aTable = clazz.getAnnotation(ATable.class);
        if (aTable == null) {
            throw new CoreSqliteException("Has no ATable annotation! ");
        }
        if (TextUtils.isEmpty(aTable.tableName())) {
            throw new CoreSqliteException("TableName is empty! ");
        }
        return aTable.tableName();
    }

    /**
     * 创建类的新实例：优先无参构造；否则用参数均为基本值类型（数字、布尔、字符串、日期、字节数组）的构造函数，
     * 参数个数少者优先，传入空值（0、false、null），被拒绝时（如Kotlin非空参数）改传""等非空值
     *
     * @param clazz 类
     * @return 新实例
     */
    public static Object getNewInstance(Class<?> clazz)
            throws IllegalAccessException, InstantiationException, InvocationTargetException {
        Constructor<?>[] constructors = clazz.getDeclaredConstructors();
        // Ascending parameter count puts a no-argument constructor first. Arrays.sort on objects
        // is stable, so ties keep the order that getDeclaredConstructors gave.
        Arrays.sort(constructors, new Comparator<Constructor<?>>() {
            @Override
            public int compare(Constructor<?> c1, Constructor<?> c2) {
                return c1.getParameterTypes().length - c2.getParameterTypes().length;
            }
        });
        // Holds the failure from the most recent retry so it can be rethrown if no constructor
        // succeeds.
        InvocationTargetException lastException = null;
        for (Constructor<?> constructor : constructors) {
            // Skips constructors with other parameter types, for example an inner class's
            // constructor whose first parameter is its outer instance.
            if (!isValueConstructor(constructor)) {
                continue;
            }
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            try {
                return constructor.newInstance(getDefaultArgs(constructor.getParameterTypes(), false));
            } catch (InvocationTargetException e) {
                // A no-argument constructor has no arguments to vary, so its own exception is
                // rethrown at once.
                if (constructor.getParameterTypes().length == 0) {
                    throw e;
                }
                try {
                    // Retry for constructors that reject null. For (int, String, Long) the first
                    // try passes {0, null, null} and this one passes {0, "", 0L}.
                    return constructor.newInstance(getDefaultArgs(constructor.getParameterTypes(), true));
                } catch (InvocationTargetException e2) {
                    lastException = e2;
                }
            }
        }
        if (lastException != null) {
            throw lastException;
        }
        // Reached only when no constructor has value-type parameters alone.
        throw new InstantiationException("No usable constructor in " + clazz.getName());
    }

    private static boolean isValueConstructor(Constructor<?> constructor) {
        for (Class<?> type : constructor.getParameterTypes()) {
            // Number.isAssignableFrom also admits types such as BigDecimal, for which
            // getDefaultArgs passes null in both passes.
            if (!(type.isPrimitive() || type == String.class || type == Date.class || type == byte[].class
                    || Number.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class)) {
                return false;
            }
        }
        return true;
    }

    private static Object[] getDefaultArgs(Class<?>[] types, boolean nonNull) {
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type == boolean.class || (nonNull && type == Boolean.class)) {
                args[i] = false;
            } else if (type == char.class || (nonNull && type == Character.class)) {
                args[i] = '\0';
            } else if (type == byte.class || (nonNull && type == Byte.class)) {
                args[i] = (byte) 0;
            } else if (type == short.class || (nonNull && type == Short.class)) {
                args[i] = (short) 0;
            } else if (type == int.class || (nonNull && type == Integer.class)) {
                args[i] = 0;
            } else if (type == long.class || (nonNull && type == Long.class)) {
                args[i] = 0L;
            } else if (type == float.class || (nonNull && type == Float.class)) {
                args[i] = 0f;
            } else if (type == double.class || (nonNull && type == Double.class)) {
                args[i] = 0d;
            } else if (nonNull && type == String.class) {
                args[i] = "";
            } else if (nonNull && type == Date.class) {
                args[i] = new Date(0);
            } else if (nonNull && type == byte[].class) {
                args[i] = new byte[0];
            } else {
                // Reached by String, Date, byte[] and the wrappers when nonNull is false, and by
                // other Number types in both passes.
                args[i] = null;
            }
        }
        return args;
    }
}
