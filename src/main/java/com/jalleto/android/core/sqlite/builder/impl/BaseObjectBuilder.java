/*
 * Base of builders that act on one annotated entity held in senObj. The entity is either passed in
 * or restored from JSON: fromJson gets a parsed object from the subclass verifyBuilderType,
 * rebuilds the entity by reflection in jsonObject2Object, and both routes end by calling the
 * subclass refresh2Android. toJson goes the other way, pairing the builder type name with a
 * content object from object2JsonObject, which applies BaseBuilder's defaults, null checks and
 * storage formatting and hex-encodes binary data. Serializing requires an ATable annotation on the
 * class and AField on each column field.
 */
package com.jalleto.android.core.sqlite.builder.impl;

import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.HexUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;
import com.jalleto.android.core.sqlite.annotation.DataType;
import com.jalleto.android.core.sqlite.annotation.DefaultType;
import com.jalleto.android.core.sqlite.builder.BuilderType;
import com.jalleto.android.core.sqlite.builder.IBaseObjectBuilder;
import com.jalleto.android.core.sqlite.exception.CoreSqliteException;
import com.jalleto.android.core.sqlite.utils.TableConfigUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本对象构造器实现类
 *
 */

abstract class BaseObjectBuilder extends BaseBuilder implements IBaseObjectBuilder {
    private static final String TAG = "BaseObjectBuilder";

    /**
     * The entity this builder works on; set by the object constructor, or by fromJson during the
     * JSON constructor.
     */
    Object senObj;

    /**
     * refresh2Android runs during construction, so subclass implementations cannot rely on their
     * own field initializers or constructor body having run.
     */
    BaseObjectBuilder(Object senObj) {
        this.senObj = senObj;
        refresh2Android(senObj);
    }

    BaseObjectBuilder(String json) {
        super(json);
    }

    @Override
    public Object getObject() {
        return senObj;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Output has the shape {builderType: name, content: {...}}; JSON errors are rethrown
            // as CoreSqliteException carrying only the message.
            jsonObject.put(BuilderType.KEY_NAME, getBuilderType().getName());
            jsonObject.put(KEY_CONTENT, object2JsonObject(senObj));
        } catch (JSONException ex) {
            throw new CoreSqliteException(ex.getMessage());
        }

        return jsonObject.toString();
    }

    @Override
    void fromJson(String json) {
        try {
            // The subclass parses the text and returns the object whose content key
            // jsonObject2Object reads.
            JSONObject jsonObject = verifyBuilderType(json);

            senObj = jsonObject2Object(jsonObject);

            // Restoring ends the same way as the object constructor, with refresh2Android on the
            // rebuilt entity.
            refresh2Android(senObj);
        } catch (JSONException | ClassNotFoundException | IllegalAccessException | InstantiationException | InvocationTargetException ex) {
            // Reflection and JSON failures all surface as CoreSqliteException with the original
            // message only; the cause is not attached.
            throw new CoreSqliteException(ex.getMessage());
        }
    }

    private JSONObject object2JsonObject(Object object) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        Class<?> clazz = object.getClass();

        ATable aTable = clazz.getAnnotation(ATable.class);

        if (aTable == null) {
            throw new CoreSqliteException("Has no ATable annotation!");
        }

        jsonObject.put(KEY_OBJECT_TABLE, aTable.tableName());

        jsonObject.put(KEY_OBJECT_CLASS, clazz.getName());

        JSONArray field = new JSONArray();

        JSONObject values = new JSONObject();

        // getDeclaredFields covers only the class's own fields, so AField fields declared on a
        // superclass are not serialized.
        for (Field declaredField : clazz.getDeclaredFields()) {
            if (declaredField.isAnnotationPresent(AField.class)) {
                if (!declaredField.isAccessible()) {
                    // Private fields are opened for reflective reads.
                    declaredField.setAccessible(true);
                }

                JSONObject fieldJson = new JSONObject();

                AField aField = declaredField.getAnnotation(AField.class);
                String fieldName = aField.fieldName();
                DefaultType defaultType = aField.defaultType();
                String defaultValue = aField.defaultValue();
                boolean id = aField.id();
                boolean canBeNull = aField.canBeNull();
                long length = aField.length();
                DataType dataType = aField.dataType();
                String form = aField.form();

                Class fieldType = declaredField.getType();

                fieldJson.put(KEY_OBJECT_FIELDS_ID, id);
                fieldJson.put(KEY_OBJECT_FIELDS_NAME, fieldName);
                // One metadata entry per annotated field records its column name, id flag and
                // whether its Java type is Date.
                fieldJson.put(KEY_OBJECT_FIELDS_IS_DATE, fieldType == Date.class);

                field.put(fieldJson);

                Object value = null;
                try {
                    // A failed read is printed and treated as null, so the default and canBeNull
                    // rules below still apply.
                    value = declaredField.get(object);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                if (value == null) {
                    value = getDefaultValue(defaultType, defaultValue, fieldType);
                }

                // A required field that is null and has no default aborts serialization.
                if (!canBeNull && value == null) {
                    throw new CoreSqliteException(fieldName + " can not be null! ");
                }

                // Date fields are forced to DATE_LONG whatever the annotation says, so JSON
                // carries epoch milliseconds, which jsonObject2Object turns back with new
                // Date(long).
                value = getFormValue(value, fieldType == Date.class ? DataType.DATE_LONG : dataType, form, length);

                if (value != null) {
                    // For a CLOB or BLOB String, getFormValue has already produced UTF-8 bytes,
                    // which toBytes passes through before hex encoding.
                    if (fieldType == byte[].class || fieldType == Byte[].class || (fieldType == String.class
                            && (dataType == DataType.CLOB || dataType == DataType.BLOB))) {
                        // Byte arrays and CLOB/BLOB strings go out as hex strings because JSON has no
                        // binary type.
                        value = HexUtils.encodeHexStr(toBytes(value));
                    }
                }

                // A null value leaves the column out of values, since org.json put with null
                // removes the key; on restore that field keeps what the new instance set.
                values.put(fieldName, value);
            }
        }

        jsonObject.put(KEY_OBJECT_FIELDS, field);

        jsonObject.put(KEY_OBJECT_VALUES, values);

        return jsonObject;
    }

    /**
     * Normalizes a value to bytes for hex encoding: byte[] as is, Byte[] unboxed, anything else as
     * the UTF-8 bytes of its text.
     */
    private static byte[] toBytes(Object value) {
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        if (value instanceof Byte[]) {
            Byte[] boxed = (Byte[]) value;
            byte[] bytes = new byte[boxed.length];
            for (int i = 0; i < boxed.length; i++) {
                bytes[i] = boxed[i];
            }
            return bytes;
        }
        try {
            return value.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return value.toString().getBytes();
        }
    }

    /**
     * 把jsonObject转化为Object
     *
     * @param jsonObject
     * @return
     */
    static Object jsonObject2Object(JSONObject jsonObject) throws ClassNotFoundException, IllegalAccessException, InstantiationException, InvocationTargetException, JSONException {
        // Expects an object holding the content key, with the class name and values nested inside
        // it, as toJson writes them.
        JSONObject content = jsonObject.optJSONObject(KEY_CONTENT);

        String className = content.optString(KEY_OBJECT_CLASS);

        JSONObject values = content.optJSONObject(KEY_OBJECT_VALUES);

        // The class is loaded by the stored name and instantiated through TableConfigUtils, then
        // each AField field is filled from values by its column name.
        Class<?> clazz = Class.forName(className);

        Object object = TableConfigUtils.getNewInstance(clazz);

        for (Field declaredField : clazz.getDeclaredFields()) {
            if (declaredField.isAnnotationPresent(AField.class)) {
                if (!declaredField.isAccessible()) {
                    declaredField.setAccessible(true);
                }

                AField aField = declaredField.getAnnotation(AField.class);
                Class fieldType = declaredField.getType();

                // A column absent from values gives null and is skipped, leaving the field as the
                // new instance set it.
                Object value = values.opt(aField.fieldName());
                DataType dataType = aField.dataType();

                if (value != null) {
                    // Decoding mirrors object2JsonObject: milliseconds back to Date, hex back to
                    // bytes, and hex CLOB or BLOB text back to a UTF-8 String.
                    if (fieldType == Date.class) {
                        value = new Date(ConvertUtils.objectToLong(value));
                    } else if (fieldType == byte[].class || fieldType == Byte[].class) {
                        value = HexUtils.decodeHex(value.toString());
                    } else if (fieldType == String.class && (dataType == DataType.CLOB || dataType ==
                            DataType.BLOB)) {
                        try {
                            value = new String(HexUtils.decodeHex(value.toString()), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            value = new String(HexUtils.decodeHex(value.toString()));
                        }
                    }

                    // This is the static Field overload, not BaseBuilder's ContentValues one; it
                    // coerces the value to the field's declared type before setting it.
                    appendValue(declaredField, object, value);
                }
            }
        }

        return object;
    }

    /**
     * 将字段值附在对象相应属性上
     *
     * @param field 字段
     * @param obj   对象
     * @param value 值
     */
    private static void appendValue(Field field, Object obj, Object value) throws IllegalAccessException {
        if (value == null) {
            return;
        }

        Class<?> fieldType = field.getType();

        // Only these types are handled; other fields throw instead of being set.
        if (fieldType == Short.class || fieldType == short.class) {
            field.set(obj, ConvertUtils.objectToShort(value));
        } else if (fieldType == Byte.class || fieldType == byte.class) {
            field.set(obj, ConvertUtils.objectToByte(value));
        } else if (fieldType == Character.class || fieldType == char.class) {
            field.set(obj, ConvertUtils.objectToChar(value));
        } else if (fieldType == Integer.class || fieldType == int.class) {
            field.set(obj, ConvertUtils.objectToInt(value));
        } else if (fieldType == Long.class || fieldType == long.class) {
            field.set(obj, ConvertUtils.objectToLong(value));
        } else if (fieldType == Float.class || fieldType == float.class) {
            field.set(obj, ConvertUtils.objectToFloat(value));
        } else if (fieldType == Double.class || fieldType == double.class) {
            field.set(obj, ConvertUtils.objectToDouble(value));
        } else if (fieldType == Boolean.class || fieldType == boolean.class) {
            field.set(obj, ConvertUtils.objectToBoolean(value));
        } else if (fieldType == Date.class) {
            // Date fields take a Date or a Long; any other value type is logged and the field is
            // left unset.
            if (value instanceof Date) {
                field.set(obj, value);
            } else if (value instanceof Long) {
                field.set(obj, new Date((long) value));
            } else {
                LogUtils.e(TAG, "The field type is Date, but the valueType is " + value.getClass());
            }
        } else if (fieldType == String.class) {
            field.set(obj, value.toString());
        } else if (fieldType == byte[].class || fieldType == Byte[].class) {
            // Byte-array fields take arrays directly or decode a String from hex; any other value
            // type is logged and skipped.
            if (value instanceof byte[] || value instanceof Byte[]) {
                field.set(obj, value);
            } else if (value instanceof String) {
                field.set(obj, HexUtils.decodeHex(value.toString()));
            } else {
                LogUtils.e(TAG, "The field type is byte arr, but the valueType is " + value.getClass());
            }
        } else {
            throw new CoreSqliteException("Unknown field type: " + fieldType.toString());
        }
    }

    /**
     * 校验构造器类型
     *
     * @param json
     * @return 内容的jsonobject
     * @throws JSONException
     */
    abstract JSONObject verifyBuilderType(String json) throws JSONException;

    /**
     * 存入本地之前，还原到Android对象
     *
     * @param senObj
     */
    abstract void refresh2Android(Object senObj);
}
