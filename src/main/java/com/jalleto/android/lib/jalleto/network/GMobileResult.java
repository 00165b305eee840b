/*
 * Parses a server JSON reply into a success flag, code, message and payload node, then offers
 * several ways to read that payload: the raw Jackson node, org.json copies, a count taken from a
 * one-row result, or entity objects filled by reflection. The constructor parses once with Jackson
 * and keeps the payload, and every getter reads that stored node. Entity mapping runs from
 * parseResult or parseResultByField into jsonObject2Object. That method builds an instance through
 * newInstanceObj, which tries the declared constructors with neutral arguments. It then sets each
 * AField-annotated field from the matching JSON key, converting the text by the field's type.
 */
package com.jalleto.android.lib.jalleto.network;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.DateUtils;
import com.jalleto.android.core.base.util.HexUtils;
import com.jalleto.android.core.base.util.StringUtils;
import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.DataType;
import com.jalleto.android.lib.jalleto.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GMobileResult {
    private final boolean success;
    private final String code;
    private String message;
    /**
     * Payload node taken from "data", or from "result" when "data" is absent or JSON null; it may
     * still be null or a NullNode when neither key carries a value.
     */
    private Object result;

    public GMobileResult(String json) {
        try {
            // readTree throws on malformed text, and the catch below reports that.
            JsonNode jsonNode = new ObjectMapper().readTree(json);
            result = jsonNode.get("data");
            if (result == null || result instanceof NullNode) {
                result = jsonNode.get("result");
            }
            JsonNode jsonNodeSuccess = jsonNode.get("success");
            // A missing success key gives a null node, which fails on asBoolean, and a non-boolean
            // value fails the cast; both throw into the catch, so every built instance holds a
            // real boolean flag.
            success = ((BooleanNode) jsonNodeSuccess).asBoolean();
            message = getText(jsonNode.get("msg"));
            // "msg" is preferred; "message" is read when "msg" is absent or JSON null.
            if (message == null) {
                message = getText(jsonNode.get("message"));
            }
            code = getText(jsonNode.get("code"));

        } catch (Exception e) {
            // Every parse failure becomes a RuntimeException whose localized text embeds the raw
            // response.
            throw new RuntimeException(
                    AppData.getContext().getString(R.string.lib_jalleto_network_result_json_error, json));
        }

    }

    /**
     * Text nodes yield their value without quotes, absent and JSON null give null, and any other
     * node yields its JSON text, so the number 200 gives "200" and an object gives its serialized
     * form.
     */
    private static String getText(JsonNode text) {
        if (text == null) {
            return null;
        } else if (text instanceof TextNode) {
            return text.textValue();
        } else if (text instanceof NullNode) {
            return null;
        } else {
            return text.toString();
        }
    }

    /**
     * 不带反射的请求结果
     *
     * @return result
     */
    @Deprecated
    public Object getResult() {
        // Returns an org.json copy built from the serialized node, so changes to it do not reach
        // the stored payload; a failed copy yields an empty container, and any non-container
        // payload yields null.
        if (result instanceof ObjectNode) {
            try {
                return new JSONObject(((ObjectNode) result).toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return new JSONObject();
            }
        } else if (result instanceof ArrayNode) {
            try {
                return new JSONArray(((ArrayNode) result).toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return new JSONArray();
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the stored Jackson node itself, which may be an ObjectNode, ArrayNode, scalar node,
     * NullNode or null.
     */
    public Object getJackResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    /**
     * 不带反射的请求结果
     *
     * @param key 键
     * @return result
     */
    @Deprecated
    public JSONArray getResult(String key) {
        // A missing or non-array key returns null, while an org.json conversion failure returns an
        // empty array.
        try {
            ArrayNode jsonNode = getJackResult(key);
            if (jsonNode == null) {
                return null;
            }
            return new JSONArray(jsonNode.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public ArrayNode getJackResult(String key) {
        try {
            // Only an object payload can be indexed by key; the array check also rejects keys
            // whose value is a scalar or object.
            if (result instanceof ObjectNode) {
                JsonNode jsonNode = ((ObjectNode) result).get(key);
                if (jsonNode instanceof ArrayNode) {
                    return (ArrayNode) jsonNode;
                }
                return null;
            } else {
                // This throw is caught just below, so a non-object payload reaches the caller as
                // null rather than as an exception.
                throw new RuntimeException(
                        AppData.getContext().getString(R.string.lib_jalleto_network_result_is_not_json_object, (result + "")));
            }
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Reads a count from a single-row result: the first value of the first object in the array
     * under key. For {"total":[{"CNT":12}]} and key total, the text "12" is passed to
     * ConvertUtils.objectToInt. A missing or empty array, a non-object first element, or an object
     * with no fields gives 0.
     */
    public int getResultCount(String key) {
        ArrayNode jsonNode = getJackResult(key);
        if (jsonNode == null || jsonNode.isEmpty()) {
            return 0;
        }
        JsonNode objectNode = jsonNode.get(0);
        if (objectNode instanceof ObjectNode) {
            if (objectNode.isEmpty()) {
                return 0;
            }
            // Jackson keeps object fields in the order they were read, so this is the first key of
            // the row as the server sent it.
            Iterator<Map.Entry<String, JsonNode>> item = objectNode.fields();
            if (item.hasNext()) {
                return ConvertUtils.objectToInt(item.next().getValue().toString());
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 将查询结果解析成实体对象
     *
     * @param key 数组键
     * @param cls 对应字段转换的对象类型
     * @return 实体List
     */
    public <T> List<T> getResult(String key, Class<T> cls) {
        return getResult(key, cls, false);
    }

    /**
     * 将查询结果解析成实体对象
     *
     * @param key            数组键
     * @param cls            对应字段转换的对象类型
     * @param isHumpConvert  是否将字段名转为小写
     * @return 实体List
     */
    public <T> List<T> getResult(String key, Class<T> cls, boolean isHumpConvert) {
        // A missing or non-array key gives null here, which parseResult turns into an empty list.
        ArrayNode jackResult = getJackResult(key);
        return parseResult(jackResult, cls, isHumpConvert);
    }

    /**
     * 将结果解析成指定字段的对象
     */
    public static <T> List<T> parseResultByField(ArrayNode jackResult, Class<T> cls) {
        // Matches JSON keys against Java field names instead of the annotation's fieldName;
        // non-object elements are skipped, so the list can be shorter than the array.
        List<T> result = new ArrayList<>();
        if (jackResult == null) {
            return result;
        }
        for (int i = 0; i < jackResult.size(); i++) {
            JsonNode jsonNode = jackResult.get(i);
            if (jsonNode instanceof ObjectNode) {
                result.add(jsonObject2Object(cls, (ObjectNode) jsonNode, false, true));
            }
        }
        return result;
    }

    /**
     * 将结果解析成实体对象
     *
     * @param jackResult 响应结果
     * @param cls        对应字段转换的对象类型
     * @return 实体List
     */
    public static <T> List<T> parseResult(ArrayNode jackResult, Class<T> cls) {
        return parseResult(jackResult, cls, false);
    }

    /**
     * 将结果解析成实体对象
     *
     * @param jackResult    响应结果
     * @param cls           对应字段转换的对象类型
     * @param isHumpConvert 是否将字段名转为小写
     * @return 实体List
     */
    public static <T> List<T> parseResult(ArrayNode jackResult, Class<T> cls, boolean isHumpConvert) {
        // A null array gives an empty list, never null; each object element becomes one entity
        // keyed by the annotation's fieldName, lowercased when isHumpConvert, and non-object
        // elements are skipped.
        List<T> result = new ArrayList<>();
        if (jackResult == null) {
            return result;
        }
        for (int i = 0; i < jackResult.size(); i++) {
            JsonNode jsonNode = jackResult.get(i);
            if (jsonNode instanceof ObjectNode) {
                result.add(jsonObject2Object(cls, (ObjectNode) jsonNode, isHumpConvert, false));
            }
        }
        return result;
    }

    /**
     * 将结果解析成指定字段的对象
     */
    public static <T> T parseResultByField(ObjectNode source, Class<T> cls) {
        // A null source gives null instead of an empty entity.
        if (source == null) {
            return null;
        }
        return jsonObject2Object(cls, source, false, true);
    }

    /**
     * 将结果解析成实体的对象
     */
    public static <T> T parseResult(ObjectNode source, Class<T> cls) {
        return parseResult(source, cls, false);
    }

    /**
     * 将结果解析成实体的对象
     *
     * @param source        实体转json后的对象
     * @param cls           对应字段转换的对象类型
     * @param isHumpConvert 是否将字段名转为小写
     * @return 实体对象
     */
    public static <T> T parseResult(ObjectNode source, Class<T> cls, boolean isHumpConvert) {
        // A null source gives null instead of an empty entity.
        if (source == null) {
            return null;
        }
        return jsonObject2Object(cls, source, isHumpConvert, false);
    }

    /**
     * Only fields declared on cls itself are examined, not inherited ones, and only those that
     * carry AField. isFiledName takes priority and uses the Java field name; otherwise the
     * annotation's fieldName is used, lowercased when isHumpConvert, so USER_ID is looked up as
     * user_id.
     */
    private static <T> T jsonObject2Object(Class<T> cls, ObjectNode jsonObject, boolean isHumpConvert, boolean isFiledName) {
        Object result = null;
        try {
            result = newInstanceObj(cls);
            // 获取所有属性
            Class<?> objectClass = cls;
            Field[] allFields = objectClass.getDeclaredFields();
            for (Field field : allFields) {
                // 获取带有指定注释的字段
                if (field.isAnnotationPresent(AField.class)) {
                    // 开启反射
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    AField column = field.getAnnotation(AField.class);
                    String columnString = column.fieldName();
                    DataType dataType = column.dataType();
                    if (isFiledName) {
                        columnString = field.getName();
                    } else if (isHumpConvert) {
                        columnString = columnString.toLowerCase();
                    }
                    // Absent keys and JSON null leave the field at its constructor value; non-text
                    // nodes arrive as JSON text, so 5 becomes "5".
                    String fieldValue = getText(jsonObject.get(columnString));
                    if (fieldValue == null) {
                        continue;
                    }
                    // Numeric and boolean fields are set only when the text is non-empty after
                    // StringUtils.parseEmpty; otherwise they keep the constructor value.
                    if (field.getType() == Integer.class || field.getType() == int.class) {
                        if (!TextUtils.isEmpty(StringUtils.parseEmpty(fieldValue.toString())))
                            field.set(result, ConvertUtils.objectToInt(fieldValue));
                    } else if (field.getType() == Double.class || field.getType() == double.class) {
                        if (!TextUtils.isEmpty(StringUtils.parseEmpty(fieldValue.toString())))
                            field.set(result, ConvertUtils.objectToDouble(fieldValue));
                    } else if (field.getType() == Long.class || field.getType() == long.class) {
                        if (!TextUtils.isEmpty(StringUtils.parseEmpty(fieldValue.toString())))
                            field.set(result, ConvertUtils.objectToLong(fieldValue));
                    } else if (field.getType() == Float.class || field.getType() == float.class) {
                        if (!TextUtils.isEmpty(StringUtils.parseEmpty(fieldValue.toString())))
                            field.set(result, ConvertUtils.objectToFloat(fieldValue));
                    } else if (field.getType() == Short.class || field.getType() == short.class) {
                        if (!TextUtils.isEmpty(StringUtils.parseEmpty(fieldValue.toString())))
                            field.set(result, ConvertUtils.objectToShort(fieldValue));
                    } else if (field.getType() == Boolean.class || field.getType() == boolean.class) {
                        if (!TextUtils.isEmpty(StringUtils.parseEmpty(fieldValue.toString())))
                            field.set(result, ConvertUtils.objectToBoolean(fieldValue));
                    } else if (field.getType() == Date.class) {
                        try {
                            if (!TextUtils.isEmpty(StringUtils.parseEmpty(fieldValue.toString()))) {
                                // A value containing +0000 has that replaced by " UTC" and is
                                // parsed with the pattern that has milliseconds and a zone; any
                                // other value uses the plain space-separated pattern, and an
                                // IllegalArgumentException leaves the field null.
                                if (fieldValue.toString().contains("+0000")) {
                                    field.set(result, DateUtils.getDateByFormat(fieldValue.toString().replace("+0000", " UTC"), "yyyy-MM-dd'T'HH:mm:ss.SSS Z"));
                                } else {
                                    field.set(result, DateUtils.getDateByFormat(fieldValue.toString(), "yyyy-MM-dd HH:mm:ss"));
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            field.set(result, null);
                        }
                    } else if (field.getType() == String.class) {
                        // Unlike the numeric branches, empty text clears a String field to null
                        // rather than keeping its default.
                        if (TextUtils.isEmpty(StringUtils.parseEmpty(fieldValue.toString()))) {
                            field.set(result, null);
                        } else if (dataType == DataType.CLOB || dataType == DataType.BLOB) {
                            byte[] decodeHex = HexUtils.decodeHex(fieldValue.toString());
                            try {
                                field.set(result, new String(decodeHex, "utf-8"));
                            } catch (UnsupportedEncodingException e) {
                                field.set(result, new String(decodeHex));
                            }
                        } else {
                            field.set(result, fieldValue.toString());
                        }
                    } else if (field.getType() == byte[].class || field.getType() == Byte[].class) {
                        if (TextUtils.isEmpty(StringUtils.parseEmpty(fieldValue.toString()))) {
                            field.set(result, null);
                        } else {
                            // Byte-array fields are also hex-decoded from the text.
                            field.set(result, HexUtils.decodeHex(fieldValue.toString()));
                        }
                    } else {
                        // Any other field type receives the raw string; a type that cannot take it
                        // keeps the constructor value.
                        try {
                            field.set(result, fieldValue);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        // The object came from a constructor of cls, so the unchecked cast holds.
        return (T) result;
    }

    /**
     * 传入Class类型，依次尝试其构造方法创建实例
     */
    private static Object newInstanceObj(Class<?> cls) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        // Constructors are tried in whatever order reflection returns them, which Java does not
        // specify; the first that succeeds wins, and only the last failure is rethrown.
        Constructor<?>[] constructors = cls.getDeclaredConstructors();
        // Interfaces, arrays and primitive types have no declared constructors, so they end here
        // with a RuntimeException.
        if (constructors == null || constructors.length == 0) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_jalleto_network_result_object_no_constructor, cls.getName()));
        }
        Object object = null;
        Constructor<?>[] declaredConstructors = cls.getDeclaredConstructors();
        for (int i = 0; i < constructors.length; i++) {
            try {
                object = newInstanceObj(declaredConstructors[i]);
                break;
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                if (i == constructors.length - 1) {
                    throw e;
                }
            }
        }
        return object;
    }

    /**
     * Opens private constructors too, then fills each parameter with a neutral value: plain class
     * parameters go through getObjectValueByType, while generic ones such as List<String> stay
     * null.
     */
    private static Object newInstanceObj(Constructor<?> constructors) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        constructors.setAccessible(true);
        Type[] types = constructors.getGenericParameterTypes();
        Object[] params = new Object[types.length];
        for (int j = 0; j < types.length; j++) {
            if (types[j] instanceof Class) {
                Class<?> aClass = (Class<?>) types[j];
                params[j] = getObjectValueByType(aClass);
            }
        }
        return constructors.newInstance(params);
    }

    // Primitive types get a default value; boxed types get null
    private static Object getObjectValueByType(Class<?> aClass) {
        Object value = null;
        if (aClass == Short.class || aClass == short.class) {
            // Primitive parameters cannot receive null, hence the split; the boxed value is
            // unboxed by Constructor.newInstance.
            value = aClass != Short.class ? Short.valueOf(ConvertUtils.objectToShort(null)) : null;
        } else if (aClass == Integer.class || aClass == int.class) {
            value = aClass != Integer.class ? Integer.valueOf(ConvertUtils.objectToInt(null)) : null;
        } else if (aClass == Long.class || aClass == long.class) {
            value = aClass != Long.class ? Long.valueOf(ConvertUtils.objectToLong(null)) : null;
        } else if (aClass == Float.class || aClass == float.class) {
            value = aClass != Float.class ? Float.valueOf(ConvertUtils.objectToFloat(null)) : null;
        } else if (aClass == Double.class || aClass == double.class) {
            value = aClass != Double.class ? Double.valueOf(ConvertUtils.objectToDouble(null)) : null;
        } else if (aClass == Boolean.class || aClass == boolean.class) {
            value = aClass != Boolean.class ? Boolean.valueOf(ConvertUtils.objectToBoolean(null)) : null;
        } else if (aClass == char.class || aClass == Character.class) {
            value = aClass != Character.class ? Character.valueOf(ConvertUtils.objectToChar(null)) : null;
        } else if (aClass == byte.class || aClass == Byte.class) {
            value = aClass != Byte.class ? Byte.valueOf(ConvertUtils.objectToByte(null)) : null;
        } else if (aClass == String.class) {
            value = "";
        }
        return value;
    }

}
