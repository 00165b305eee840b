/*
 * Turns one annotated entity into a JSON request. The entity's class must carry ATable. Each field
 * it declares with AField is read by reflection, given a default when null, formatted by
 * getFormValue for its data type, and written under "data". Along the way the field names are
 * sorted into id, date, clob and blob lists. Subclasses only supply getBuilderType, whose name is
 * stored under "type". Defaults are resolved before formatting, so a default value goes through
 * the same conversion as a real one.
 */
package com.jalleto.android.lib.jalleto.network.builder;

import android.text.TextUtils;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.DateUtils;
import com.jalleto.android.core.base.util.HexUtils;
import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;
import com.jalleto.android.core.sqlite.annotation.DataType;
import com.jalleto.android.core.sqlite.annotation.DefaultType;
import com.jalleto.android.core.sqlite.exception.CoreSqliteException;
import com.jalleto.android.lib.jalleto.R;
import com.jalleto.android.lib.jalleto.network.IMobileBuilder;
import com.jalleto.android.lib.jalleto.network.annotation.AFieldNetIgnore;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseObjectMobileBuilder implements IMobileBuilder {

    /**
     * The entity to serialize. It is set once in the constructor and only read by toJsonObject.
     */
    private Object object;

    /**
     * Top-level keys of the JSON built by toJsonObject: the table name, the builder type, the
     * field data and the name lists.
     */
    private static final String TABLE_NAME = "tablename";
    private static final String BUILDER_TYPE = "type";
    private static final String DATA = "data";
    private static final String ID_S = "ids";
    private static final String DATE_S = "dates";
    private static final String CLOB_S = "clob_s";
    private static final String BLOB_S = "blob_s";

    /**
     * 构造方法
     *
     * @param object
     */
    BaseObjectMobileBuilder(Object object) {
        // A null object is accepted here and only rejected when toJsonObject runs.
        this.object = object;
    }


    @Override
    public JSONObject toJsonObject(boolean isDefense) throws JSONException {
        // The error message is a localized string looked up through the application context in
        // AppData.
        if (object == null) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_jalleto_network_object_is_null));
        }
        JSONObject result = new JSONObject();
        // 获取表名
        Class clazz = object.getClass();
        ATable table = (ATable) clazz.getAnnotation(ATable.class);
        // Without ATable there is no table name to send, so serialization stops with an exception.
        if (table == null) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_jalleto_network_object_no_a_table, clazz.getName()));
        }
        result.put(TABLE_NAME, table.tableName());
        // 获取构造类型
        result.put(BUILDER_TYPE, getBuilderType().getName());
        // 获取是id、date、clob、blob字段
        List<String> ids = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        List<String> clobs = new ArrayList<>();
        List<String> blobs = new ArrayList<>();
        // 获取所有字段
        JSONObject object = new JSONObject();
        // getDeclaredFields returns only the fields declared by the entity's own class, so
        // inherited fields are not sent.
        for (Field field : clazz.getDeclaredFields()) {
            // 当前字段是一个指定的 AField 注解的字段
            if (field.isAnnotationPresent(AField.class)) {
                if (!field.isAccessible()) {
                    // Lets private fields be read.
                    field.setAccessible(true);
                }
                // 获取字段值
                Object value = null;
                try {
                    // If access fails, the trace is printed and value stays null, so the field
                    // goes on to default and null handling.
                    value = field.get(this.object);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // 字段注解
                AField aField = field.getAnnotation(AField.class);
                String fieldName = aField.fieldName();
                com.jalleto.android.core.sqlite.annotation.DataType dataType = aField.dataType();
                DefaultType defaultType = aField.defaultType();
                String defaultValue = aField.defaultValue();
                boolean isID = aField.id();
                boolean canBeNull = aField.canBeNull();
                long length = aField.length();
                String form = aField.form();
                // 字段类型
                Class fieldType = field.getType();
                // 如果不是id字段并且存在注解 AFieldNetIgnore，不使用此字段
                if (!isID && field.isAnnotationPresent(AFieldNetIgnore.class)) {
                    continue;
                }
                // 判断是否为id字段
                if (isID) {
                    ids.add(fieldName);
                }
                // 判断字段类型是否为date
                if (fieldType == Date.class) {
                    dates.add(fieldName);
                } else if (dataType == DataType.CLOB) {
                    // type字段为clob
                    clobs.add(fieldName);
                } else if (dataType == DataType.BLOB) {
                    // type字段为blob
                    blobs.add(fieldName);
                }
                // 如果值为空，获取默认值，具体的默认值按字段类型从字符串转换，类型不支持时抛出异常
                if (value == null) {
                    value = getDefaultValue(defaultType, defaultValue, fieldType);
                }
                // 值为空，判断是否允许为空，否则抛出异常
                if (!canBeNull && value == null) {
                    throw new RuntimeException(AppData.getContext().getString(R.string.lib_jalleto_network_object_field_cannot_null, clazz.getName(), fieldName));
                }
                // 如果数据类型为date,则转为long类型存储
                if (fieldType == Date.class) {
                    // Every Date field is sent as epoch milliseconds, even one declared as
                    // DATE_STRING, because its data type is overwritten here.
                    dataType = DataType.DATE_LONG;
                }
                // 获取格式化的值
                Object formValue = getFormValue(value, dataType, form, length);
                // 如果值为字节数组类型，转成十六进制字符串传到服务器
                if (formValue != null && (formValue.getClass() == byte[].class || formValue.getClass() == Byte[].class)) {
                    formValue = HexUtils.encodeHexStr(formValue instanceof Byte[] ? toPrimitiveBytes((Byte[]) formValue) : (byte[]) formValue);
                    // A DEFAULT-typed byte array is added once to the clob list, so its name shows
                    // that the value is hex-encoded text.
                    if ((dataType == DataType.DEFAULT) && !clobs.contains(fieldName)) {
                        clobs.add(fieldName);
                    }
                }
                // With org.json, putting null removes the key. A nullable field whose value is
                // null is therefore left out of "data", though its name may still be in the lists.
                object.put(fieldName, formValue);
            }
        }
        // 设置值
        result.put(DATA, object);
        result.put(ID_S, list2JsonArray(ids));
        result.put(DATE_S, list2JsonArray(dates));
        result.put(CLOB_S, list2JsonArray(clobs));
        result.put(BLOB_S, list2JsonArray(blobs));
        return result;
    }

    /**
     * Unboxes element by element. A null element would throw NullPointerException during unboxing.
     */
    private static byte[] toPrimitiveBytes(Byte[] boxed) {
        byte[] bytes = new byte[boxed.length];
        for (int i = 0; i < boxed.length; i++) {
            bytes[i] = boxed[i];
        }
        return bytes;
    }

    private JSONArray list2JsonArray(List<String> list) {
        // Keeps the list order, which is the order of the declared fields.
        JSONArray array = new JSONArray();
        for (String str : list) {
            array.put(str);
        }
        return array;
    }

    /**
     * 获取字段的默认值
     *
     * @param defaultType  默认值类型
     * @param defaultValue 数据库应用层自定义的默认值
     * @param fieldType    字段的类型
     * @return 字段的默认值
     */
    private Object getDefaultValue(DefaultType defaultType, String defaultValue, Class<?> fieldType) {
        Object value = null;
        // Priority is SYS_DATE, then SYS_UUID, then a literal defaultValue. A type mismatch for
        // either system default throws CoreSqliteException.
        if (defaultType == DefaultType.SYS_DATE) {
            // 默认值为获取当前日期
            if (fieldType != Date.class) {
                throw new CoreSqliteException("Default type is sys_date, but the field type is [" + fieldType + "]!");
            }
            value = new Date();
        } else if (defaultType == DefaultType.SYS_UUID) {
            // 默认值为获取UUID
            if (fieldType != String.class) {
                throw new CoreSqliteException("Default type is sys_uuid, but the field type is [" + fieldType + "]!");
            }
            value = AppUtils.getUUid();
        } else if (!TextUtils.isEmpty(defaultValue)) {
            // 默认值为具体值
            if (fieldType == int.class || fieldType == Integer.class) {
                // Each literal is converted by ConvertUtils for the field's boxed or primitive
                // type.
                value = ConvertUtils.objectToInt(defaultValue);
            } else if (fieldType == double.class || fieldType == Double.class) {
                value = ConvertUtils.objectToDouble(defaultValue);
            } else if (fieldType == long.class || fieldType == Long.class) {
                value = ConvertUtils.objectToLong(defaultValue);
            } else if (fieldType == float.class || fieldType == Float.class) {
                value = ConvertUtils.objectToFloat(defaultValue);
            } else if (fieldType == String.class) {
                value = defaultValue;
            } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                value = ConvertUtils.objectToBoolean(defaultValue);
            } else if (fieldType == char.class || fieldType == Character.class) {
                value = ConvertUtils.objectToChar(defaultValue);
            } else if (fieldType == byte.class || fieldType == Byte.class) {
                value = ConvertUtils.objectToByte(defaultValue);
            } else if (fieldType == short.class || fieldType == Short.class) {
                value = ConvertUtils.objectToShort(defaultValue);
            } else if (fieldType == byte[].class || fieldType == Byte[].class) {
                // A byte-array default is written as a hex string and decoded here.
                value = HexUtils.decodeHex(defaultValue);
            } else {
                // A non-empty literal default on any other type throws. For example, a Date field
                // with defaultValue "2" ends up here.
                throw new CoreSqliteException("Unknown field type [" + fieldType + "]!");
            }
        }
        // Stays null when there is no system default and defaultValue is empty, so canBeNull then
        // decides.
        return value;
    }

    /**
     * 获取格式化字段数据
     *
     * @param value    字段数据
     * @param dataType 字段设置的数据类型
     * @param form     字段设置的格式化值
     * @param length   字段设置的长度
     * @return 格式化字段数据
     */
    private Object getFormValue(Object value, com.jalleto.android.core.sqlite.annotation.DataType dataType, String form, long length) {
        // 值为空直接返回null
        if (value == null) {
            return null;
        }
        // value is always an object here, so its class is a wrapper type such as Integer.
        Class valueType = value.getClass();
        // 如果数据类型为数字格式化
        if (dataType == com.jalleto.android.core.sqlite.annotation.DataType.NUMBER_FORM) {
            // 获取格式化的数据，如果存在格式化字符串
            DecimalFormat formater = null;
            // The formatter is built only when form is non-empty; otherwise numbers pass through
            // unchanged. Locale.US fixes the decimal separator to '.' so the string can be parsed
            // back. Example: form "0.00" and Double 3.14159 give "3.14", which becomes the double
            // 3.14.
            if (!TextUtils.isEmpty(form)) {
                formater = new DecimalFormat(form, DecimalFormatSymbols.getInstance(Locale.US));
            }
            // 判断值的类型是否为数字类型
            if (valueType == int.class || valueType == Integer.class) {
                if (formater != null) {
                    value = ConvertUtils.objectToInt(formater.format(value));
                }
            } else if (valueType == double.class || valueType == Double.class) {
                if (formater != null) {
                    value = ConvertUtils.objectToDouble(formater.format(value));
                }
            } else if (valueType == long.class || valueType == Long.class) {
                if (formater != null) {
                    value = ConvertUtils.objectToLong(formater.format(value));
                }
            } else if (valueType == float.class || valueType == Float.class) {
                if (formater != null) {
                    value = ConvertUtils.objectToFloat(formater.format(value));
                }
            } else {
                // NUMBER_FORM on a non-number, such as a String, is rejected.
                throw new CoreSqliteException("DataType is number form，but the field is not number!");
            }
        } else if (dataType == com.jalleto.android.core.sqlite.annotation.DataType.DATE_STRING) {
            // 如果数据类型为日期字符串
            if (valueType != Date.class) {
                throw new CoreSqliteException("DataType is date string，but the field is not date!");
            }
            // 格式化字符串为空时，使用默认格式化字符串
            if (TextUtils.isEmpty(form)) {
                // Pattern used when the annotation gives no form.
                form = "yyyy-MM-dd HH:mm:ss";
            }
            value = DateUtils.getStringByFormat((Date) value, form);
        } else if (dataType == com.jalleto.android.core.sqlite.annotation.DataType.DATE_LONG) {
            // 如果数据类型为日期整值
            if (valueType != Date.class) {
                throw new CoreSqliteException("DataType is date long，but the field is not date!");
            }
            // Milliseconds since the epoch, as returned by Date.getTime.
            value = ((Date) value).getTime();
        } else if (dataType == com.jalleto.android.core.sqlite.annotation.DataType.CLOB
                || dataType == com.jalleto.android.core.sqlite.annotation.DataType.BLOB) {
            // 如果数据类型为 clob或blob
            if (valueType != String.class) {
                if (valueType == byte[].class || valueType == Byte[].class) {
                    // Byte arrays are returned unchanged; toJsonObject hex-encodes them
                    // afterwards.
                    return value;
                }
                throw new CoreSqliteException("DataType is clob or blob，but the field is not string or byteArr!");
            }
            // 字符串转为utf-8字节数组，"null"视为空值
            try {
                // The literal text "null" stands for no value in CLOB/BLOB fields.
                if ("null".equals(value)) {
                    return null;
                }
                value = ((String) value).getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                // Falls back to the platform default charset if UTF-8 is reported unsupported.
                value = ((String) value).getBytes();
            }
        } else {
            // 数据类型默认，日期转为字符串，字符串按长度截取
            if (valueType == Date.class) {
                // 转成yyyy-MM-dd HH:mm:ss格式
                value = DateUtils.getStringByFormat((Date) value, "yyyy-MM-dd HH:mm:ss");
            } else if (valueType == String.class) {
                // 如果存在设置的长度，截取值
                if (length != -1 && value.toString().length() > length) {
                    // Truncation is checked first, so "null" with length 2 becomes "nu" rather
                    // than null. With length 3, "abcdef" becomes "abc".
                    value = value.toString().substring(0, (int) length);
                } else if ("null".equals(value) || "".equals(value)) {
                    value = null;
                }
            }
        }
        return value;
    }

}
