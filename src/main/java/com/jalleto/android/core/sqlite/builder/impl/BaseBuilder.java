/*
 * Shared base of the database builders: it turns annotated field values into forms fit for storage
 * and writes them into ContentValues. Subclasses either take live objects or are rebuilt from
 * JSON, and the JSON constructor hands straight to the subclass fromJson. getDefaultValue supplies
 * a value when a field is null, getFormValue reshapes a value by its DataType, form and length,
 * and appendValue stores the result with the typed ContentValues put that matches its class. The
 * KEY constants are the JSON keys that serialization and restore share.
 */
package com.jalleto.android.core.sqlite.builder.impl;

import android.content.ContentValues;
import android.text.TextUtils;

import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.DateUtils;
import com.jalleto.android.core.base.util.HexUtils;
import com.jalleto.android.core.sqlite.annotation.DataType;
import com.jalleto.android.core.sqlite.annotation.DefaultType;
import com.jalleto.android.core.sqlite.builder.IBaseBuilder;
import com.jalleto.android.core.sqlite.exception.CoreSqliteException;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

/**
 * 基本构造器,对应IBaseBuilder,对接构造器实现类和IBaseBuilder,供外层调用,可以通过构造器对应的json,反序列化为实现类
 *
 */
abstract class BaseBuilder implements IBaseBuilder {
    private static final String TAG = "BaseBuilder";

    /**
     * Top-level key holding the serialized content; the builder type name sits beside it under
     * BuilderType.KEY_NAME.
     */
    static final String KEY_CONTENT = "content";

    /**
     * Keys inside the content object for the table name, the entity class name, the
     * column-to-value map and the per-field metadata array.
     */
    static final String KEY_OBJECT_TABLE = "table_name";
    static final String KEY_OBJECT_CLASS = "class_name";
    static final String KEY_OBJECT_VALUES = "values";
    static final String KEY_OBJECT_FIELDS = "fields";

    /**
     * Keys of each fields-array entry: the id flag, the column name, and whether the Java field
     * type is Date.
     */
    static final String KEY_OBJECT_FIELDS_ID = "field_id";
    static final String KEY_OBJECT_FIELDS_NAME = "field_name";
    static final String KEY_OBJECT_FIELDS_IS_DATE = "field_is_date";

    /**
     * Keys for a statement's text and its parameter list.
     */
    static final String KEY_SQL_SQL = "sql";
    static final String KEY_SQL_PARAMS = "params";

    BaseBuilder() {
    }

    /**
     * fromJson runs inside this constructor, before any subclass constructor body or field
     * initializer, so subclass state must be set by fromJson itself.
     */
    BaseBuilder(String json) {
        this.fromJson(json);
    }

    /**
     * 从json中还原，子类复写实现
     *
     * @param json
     */
    abstract void fromJson(String json);

    /**
     * 获取默认值
     *
     * @param defaultType
     * @param defaultValue
     * @param fieldClass
     * @return
     */
    Object getDefaultValue(DefaultType defaultType, String defaultValue, Class<?> fieldClass) {
        // A system default type takes precedence over defaultValue and checks the field's declared
        // class, so SYS_DATE on a non-Date field throws.
        if (defaultType == DefaultType.SYS_DATE) {
            if (fieldClass != Date.class) {
                throw new CoreSqliteException("Default type is sys_date, but the field type is [" + fieldClass + "]!");
            }

            return new Date();
        }

        // SYS_UUID requires a String field and returns a fresh id from AppUtils on every call.
        if (defaultType == DefaultType.SYS_UUID) {
            if (fieldClass != String.class) {
                throw new CoreSqliteException("Default type is sys_uuid, but the field type is [" + fieldClass + "]!");
            }

            return AppUtils.getUUid();
        }

        // Otherwise a non-empty defaultValue is parsed by field class, e.g. "5" on an int field
        // goes through ConvertUtils.objectToInt and a byte-array field decodes it from hex; any
        // other class, such as Date, throws.
        if (!TextUtils.isEmpty(defaultValue)) {
            if (fieldClass == int.class || fieldClass == Integer.class) {
                return ConvertUtils.objectToInt(defaultValue);
            } else if (fieldClass == double.class || fieldClass == Double.class) {
                return ConvertUtils.objectToDouble(defaultValue);
            } else if (fieldClass == long.class || fieldClass == Long.class) {
                return ConvertUtils.objectToLong(defaultValue);
            } else if (fieldClass == float.class || fieldClass == Float.class) {
                return ConvertUtils.objectToFloat(defaultValue);
            } else if (fieldClass == String.class) {
                return defaultValue;
            } else if (fieldClass == boolean.class || fieldClass == Boolean.class) {
                return ConvertUtils.objectToBoolean(defaultValue);
            } else if (fieldClass == char.class || fieldClass == Character.class) {
                return ConvertUtils.objectToChar(defaultValue);
            } else if (fieldClass == byte.class || fieldClass == Byte.class) {
                return ConvertUtils.objectToByte(defaultValue);
            } else if (fieldClass == short.class || fieldClass == Short.class) {
                return ConvertUtils.objectToShort(defaultValue);
            } else if (fieldClass == byte[].class || fieldClass == Byte[].class) {
                return HexUtils.decodeHex(defaultValue);
            } else {
                throw new CoreSqliteException("Unknown field type [" + fieldClass + "]!");
            }
        }

        // DEFAULT type with an empty defaultValue means no default, so the caller's null stands.
        return null;
    }

    /**
     * 符合存入数据库的格式
     *
     * @param fieldValue
     * @param dataType
     * @param form
     * @param length
     * @return
     */
    Object getFormValue(Object fieldValue, DataType dataType, String form, long length) {
        if (fieldValue == null) {
            return null;
        }

        // The runtime class of a non-null value is a wrapper, never a primitive, so the wrapper
        // comparisons below are the ones that match.
        Class<?> fieldClass = fieldValue.getClass();

        // With a pattern, the number is formatted with US symbols, so '.' is the decimal
        // separator, then converted back: 3.14159 with "0.00" becomes "3.14" and then 3.14.
        // Without a pattern a number falls through unchanged to the final return.
        if (dataType == DataType.NUMBER_FORM) {//如果是数字转换类型
            DecimalFormat decimalFormat = null;
            if (!TextUtils.isEmpty(form)) {
                decimalFormat = new DecimalFormat(form, DecimalFormatSymbols.getInstance(Locale.US));
            }

            if (fieldClass == int.class || fieldClass == Integer.class) {
                if (decimalFormat != null) {
                    return ConvertUtils.objectToInt(decimalFormat.format(fieldValue));
                }
            } else if (fieldClass == double.class || fieldClass == Double.class) {
                if (decimalFormat != null) {
                    return ConvertUtils.objectToDouble(decimalFormat.format(fieldValue));
                }
            } else if (fieldClass == long.class || fieldClass == Long.class) {
                if (decimalFormat != null) {
                    return ConvertUtils.objectToLong(decimalFormat.format(fieldValue));
                }
            } else if (fieldClass == float.class || fieldClass == Float.class) {
                if (decimalFormat != null) {
                    return ConvertUtils.objectToFloat(decimalFormat.format(fieldValue));
                }
            } else {
                // A non-numeric value throws here even when no pattern is set.
                throw new CoreSqliteException("DataType is number form\uff0cbut the field is not number!");
            }
        } else if (dataType == DataType.DATE_STRING) {
            // Dates become text, using yyyy-MM-dd HH:mm:ss when form is empty.
            if (fieldClass != Date.class) {
                throw new CoreSqliteException("DataType is date string\uff0cbut the field is not date!");
            }

            if (TextUtils.isEmpty(form)) {
                form = "yyyy-MM-dd HH:mm:ss";
            }

            return DateUtils.getStringByFormat((Date) fieldValue, form);
        } else if (dataType == DataType.DATE_LONG) {
            // Stores epoch milliseconds, e.g. a Date one second after the epoch becomes 1000L.
            if (fieldClass != Date.class) {
                throw new CoreSqliteException("DataType is date long\uff0cbut the field is not date!");
            }

            return ((Date) fieldValue).getTime();
        } else if (dataType == DataType.CLOB || dataType == DataType.BLOB) {
            // Strings are stored as UTF-8 bytes, falling back to the platform charset; the literal
            // text "null" skips conversion and reaches the null return after this block.
            if (fieldClass == String.class) {
                try {
                    if (!"null".equals(fieldValue)) {
                        return fieldValue.toString().getBytes("utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    return fieldValue.toString().getBytes();
                }
            } else if (fieldClass == byte[].class || fieldClass == Byte[].class) {
                // Byte arrays, boxed or not, pass through; a Byte[] is unboxed later in
                // appendValue.
                return fieldValue;
            } else {
                throw new CoreSqliteException("DataType is clob or blob\uff0cbut the field is not string or byteArr!");
            }

            return null;
        } else {
            // Under DEFAULT a Date is written as text in the fixed pattern, ignoring form.
            if (fieldClass == Date.class) {
                return DateUtils.getStringByFormat((Date) fieldValue, "yyyy-MM-dd HH:mm:ss");
            } else if (fieldClass == String.class) {
                // A length other than -1 caps strings: length 5 turns "abcdefg" into "abcde".
                if (length != -1) {//判断长度
                    if (fieldValue.toString().length() > length) {
                        return fieldValue.toString().substring(0, (int) length);
                    }
                }

                // The literal string "null" is treated as no value.
                if (!"null".equals(fieldValue)) {
                    return fieldValue;
                }

                return null;
            }

            // Other types, including numbers under DEFAULT, are returned as given.
            return fieldValue;
        }

        // 数字类型未指定格式时保持原值
        return fieldValue;
    }

    /**
     * 附加值
     *
     * @param contentValues ContentValues对象
     * @param fieldName     字段名称
     * @param fieldValue    字段值
     */
    void appendValue(ContentValues contentValues, String fieldName, Object fieldValue) {
        if (contentValues == null) {
            throw new CoreSqliteException("ContentValues cannot be null!");
        }

        if (fieldName == null) {
            throw new CoreSqliteException("Field name cannot be null!");
        }

        // A null value is skipped, so the column is absent from the ContentValues rather than set
        // to null.
        if (fieldValue == null) {
            return;
        }

        Class<?> fieldClass = fieldValue.getClass();

        // Each wrapper class goes to its own typed put, so numbers, booleans and bytes keep their
        // type instead of becoming text.
        if (fieldClass == String.class) {
            contentValues.put(fieldName, (String) fieldValue);
        } else if (fieldClass == byte.class || fieldClass == Byte.class) {
            contentValues.put(fieldName, (Byte) fieldValue);
        } else if (fieldClass == short.class || fieldClass == Short.class) {
            contentValues.put(fieldName, (Short) fieldValue);
        } else if (fieldClass == int.class || fieldClass == Integer.class) {
            contentValues.put(fieldName, (Integer) fieldValue);
        } else if (fieldClass == long.class || fieldClass == Long.class) {
            contentValues.put(fieldName, (Long) fieldValue);
        } else if (fieldClass == float.class || fieldClass == Float.class) {
            contentValues.put(fieldName, (Float) fieldValue);
        } else if (fieldClass == double.class || fieldClass == Double.class) {
            contentValues.put(fieldName, (Double) fieldValue);
        } else if (fieldClass == boolean.class || fieldClass == Boolean.class) {
            contentValues.put(fieldName, (Boolean) fieldValue);
        } else if (fieldClass == byte[].class) {
            contentValues.put(fieldName, (byte[]) fieldValue);
        } else if (fieldClass == Byte[].class) {
            // ContentValues has no put for Byte[], so it is unboxed element by element into a
            // byte[].
            Byte[] boxed = (Byte[]) fieldValue;
            byte[] bytes = new byte[boxed.length];
            for (int i = 0; i < boxed.length; i++) {
                bytes[i] = boxed[i];
            }
            contentValues.put(fieldName, bytes);
        } else {
            // Any other class, such as Character or Date, is stored as its toString text.
            contentValues.put(fieldName, fieldValue.toString());
        }
    }
}
