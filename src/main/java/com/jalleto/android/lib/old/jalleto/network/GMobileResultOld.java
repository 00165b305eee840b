/*
 * Parses a JSON reply in the older server format and maps arrays inside it onto plain Java
 * objects. The constructor reads targetResult, success, errorMessage and errorCode once. The typed
 * getResult overloads then look up an array under a key of targetResult and build one object per
 * element. Each object is created reflectively by trying its declared constructors with
 * placeholder arguments. Only fields marked with AField are then filled, converting numbers,
 * dates, strings and hex-encoded bytes according to the field's Java type and the annotation's
 * DataType.
 */
package com.jalleto.android.lib.old.jalleto.network;

import android.text.TextUtils;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.ConvertUtils;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版移动网络数据解析
 */
public class GMobileResultOld {
    //目标数据
    private Object targetResult;

    //是否成功
    private boolean success;

    //错误详情
    private String errorMessage;

    //错误代码
    private String errorCode;


    /**
     * 获取实例
     */
    public GMobileResultOld(String sourceData){
        try{
            JSONObject jsonObject = new JSONObject(sourceData);
            // opt keeps the payload as whatever JSON type it is; optBoolean gives false and
            // optString gives an empty string when a key is missing, so an absent success flag
            // reads as failure.
            targetResult = jsonObject.opt("targetResult");
            success = jsonObject.optBoolean("success");
            errorMessage = jsonObject.optString("errorMessage");
            errorCode = jsonObject.optString("errorCode");
        }catch (JSONException ex){
            // Malformed JSON becomes an unchecked exception whose message embeds the whole raw
            // reply.
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_jalleto_network_result_json_error,sourceData));
        }
    }

    public Object getTargetResult() {
        return targetResult;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * 获取指定key的返回值
     */
    public JSONArray getResult(String resultKey){
        if(!(targetResult instanceof JSONObject)){
            // targetResult must be a JSON object; arrays, strings or a missing payload are
            // rejected with their printed value in the message.
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_jalleto_network_result_is_not_json_object,"" + targetResult));
        }
        JSONObject jsonObject = (JSONObject)targetResult;
        // optJSONArray returns null when the key is absent or holds something other than an array.
        return jsonObject.optJSONArray(resultKey);
    }

    /**
     * 获取返回值并转型,其中的属性名必须为注解
     */
    public <T> List<T> getResult(String resultKey,Class<T> targetClazz){
        // By default the annotated names are lowercased before lookup.
        return getResult(resultKey,targetClazz,true);
    }

    /**
     * 获取返回值并转型,其中的属性名必须为注解
     */
    public <T> List<T> getResult(String resultKey,Class<T> targetClazz,boolean unCaseSensitive){
        //返回的JSONArray
        JSONArray jsonArray = getResult(resultKey);
        int size = jsonArray.length();
        List<T> list = new ArrayList<>();
        for(int i = 0; i < size; i++){
            // Elements are converted in array order, so list index i matches array index i.
            list.add(jsonObject2Object(targetClazz,jsonArray.optJSONObject(i),unCaseSensitive));
        }
        return list;
    }

    /**
     * 获取对象值
     * @param targetClazz       转换得到的对象
     * @param jsonObject        原始数据
     */
    private <T> T jsonObject2Object(Class<T> targetClazz, JSONObject jsonObject,boolean unCaseSensitive){
        T result = null;
        try {
            // The instance exists before any field is set, so a field without a matching key keeps
            // whatever the constructor gave it.
            result = (T) newInstanceObj(targetClazz);

            // getDeclaredFields covers only this class, so annotated fields inherited from a
            // superclass are never filled.
            Field[] fields = targetClazz.getDeclaredFields();
            for(Field field:fields){
                if(field.isAnnotationPresent(AField.class)){
                    if (!field.isAccessible()){
                        // This lets private annotated fields be written; the flag stays set on
                        // this Field object.
                        field.setAccessible(true);
                    }
                    AField aField = field.getAnnotation(AField.class);
                    String fieldName = aField.fieldName();
                    DataType dataType = aField.dataType();
                    //如果开启了不区分大小写
                    if(unCaseSensitive){
                        // Only the annotation name is lowercased, not the JSON keys: a fieldName
                        // of userName looks up the key username, so a reply key written as
                        // userName would not match.
                        fieldName = fieldName.toLowerCase();
                    }
                    Object fieldValue = jsonObject.opt(fieldName);
                    if(fieldValue != null){
                        if (field.getType() == Integer.class ||
                                field.getType() == int.class) {
                            // For numbers, a value whose text parseEmpty turns empty is skipped,
                            // which leaves the field unchanged rather than zeroed.
                            if(!TextUtils.isEmpty(StringUtils.parseEmpty(fieldValue.toString()))){
                                field.set(result, ConvertUtils.objectToInt(fieldValue));
                            }
                        }else if (field.getType() == Double.class ||
                                field.getType() == double.class) {
                            if(!TextUtils.isEmpty(StringUtils.parseEmpty(fieldValue.toString()))){
                                field.set(result, ConvertUtils.objectToDouble(fieldValue));
                            }
                        }else if (field.getType() == Long.class ||
                                field.getType() == long.class) {
                            if(!TextUtils.isEmpty(StringUtils.parseEmpty(fieldValue.toString()))){
                                field.set(result, ConvertUtils.objectToLong(fieldValue));
                            }
                        } else if (field.getType() == Float.class ||
                                field.getType() == float.class) {
                            if(!TextUtils.isEmpty(StringUtils.parseEmpty(fieldValue.toString()))){
                                field.set(result, ConvertUtils.objectToFloat(fieldValue));
                            }
                        } else if (field.getType() == Date.class) {
                            try{
                                // Dates arrive as epoch milliseconds, either as a Long or as a
                                // numeric string; a value of 0, or a value of any other JSON type,
                                // leaves dateLong at 0 and sets the field to null.
                                long dateLong = 0;
                                if(fieldValue instanceof Long){
                                    dateLong = (long)fieldValue;
                                }else if(fieldValue instanceof String){
                                    dateLong = Long.valueOf((String)fieldValue);
                                }
                                field.set(result,dateLong == 0 ? null : new Date(dateLong));
                            }catch (IllegalArgumentException ex){
                                // Long.valueOf throws NumberFormatException, which is a subclass
                                // of IllegalArgumentException, so a non-numeric date string is
                                // caught here and gives null.
                                field.set(result, null);
                            }
                        } else if (field.getType() == String.class) {
                            if(TextUtils.isEmpty(StringUtils.parseEmpty(fieldValue.toString()))){
                                field.set(result, null);
                            }else if(dataType == DataType.CLOB || dataType == DataType.BLOB){
                                // CLOB and BLOB strings travel as hex text; they are decoded to
                                // bytes and read as UTF-8, and the catch falls back to the
                                // platform charset.
                                byte[] objectBytes = HexUtils.decodeHex(fieldValue.toString());
                                try {
                                    field.set(result,new String(objectBytes,"utf-8"));
                                }catch (UnsupportedEncodingException uee){
                                    field.set(result,new String(objectBytes));
                                }
                            }else{
                                field.set(result, fieldValue.toString());
                            }
                        }else if (field.getType() == byte[].class ||
                                field.getType() == Byte[].class) {
                            if(TextUtils.isEmpty(StringUtils.parseEmpty(fieldValue.toString()))){
                                field.set(result, null);
                            }else{
                                // Byte array fields are hex-decoded as well, so a value of "4142"
                                // yields the bytes 0x41 0x42.
                                field.set(result, HexUtils.decodeHex(fieldValue.toString()));
                            }
                        } else {
                            // Any other field type receives the raw org.json value, such as a
                            // JSONObject or a Boolean. If the types do not fit, field.set throws
                            // IllegalArgumentException, which is not caught below and reaches the
                            // caller.
                            field.set(result, fieldValue);
                        }
                    }
                }
            }
        } catch (InstantiationException e) {
            // These reflection failures are printed and swallowed, so the caller gets null when
            // construction failed, or a partly filled object when a later set failed.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 创建object的新实例，按声明顺序依次尝试各构造方法，直到成功为止
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    private Object newInstanceObj(Class<?> type)
            throws IllegalAccessException, InvocationTargetException,
            InstantiationException {
        Object newObj = null;
        Constructor<?>[] cons = type.getDeclaredConstructors();
        // A type with no declared constructors, such as an interface, is rejected with a message
        // that names the class.
        if (cons == null || cons.length == 0) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_jalleto_network_result_object_no_constructor,type.getName()));
        }
        Constructor<?>[] constructors = type.getDeclaredConstructors();
        // Constructors are tried in the order getDeclaredConstructors returns them, which is not
        // guaranteed to match source order. The first one that succeeds wins, and only the failure
        // of the last one is rethrown.
        for(int i = 0;i < cons.length;i++){
            try{
                newObj = newInstanceObj(constructors[i]);
                break;
            }catch (IllegalAccessException | InvocationTargetException | InstantiationException e){
                if(i == cons.length - 1){
                    throw e;
                }
            }
        }
        return newObj;
    }

    /**
     * 调用某个构造方法创建实例
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    private Object newInstanceObj(Constructor<?> constructor)
            throws IllegalAccessException, InvocationTargetException,
            InstantiationException {
        // setAccessible lets private constructors be used as well.
        constructor.setAccessible(true);
        Type[] types = constructor.getGenericParameterTypes();
        Object[] objs = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Generic parameters such as List<String> are not plain Class objects, so they are
            // passed as null.
            if(types[i] instanceof Class<?>){
                objs[i] = getObjectValueByType((Class<?>)types[i]);
            }
        }
        return constructor.newInstance(objs);
    }

    /**
     * 取得有参构造函数的值：基本类型取默认值，包装类型为null
     */
    private static Object getObjectValueByType(Class<?> type) {
        // A primitive parameter cannot take null, so it gets whatever ConvertUtils produces for
        // null; wrapper types get null.
        if (type == Short.class || type == short.class) {
            return type == short.class ? ConvertUtils.objectToShort(null) : null;
        }
        if (type == Integer.class || type == int.class) {
            return type == int.class ? ConvertUtils.objectToInt(null) : null;
        }
        if (type == Long.class || type == long.class) {
            return type == long.class ? ConvertUtils.objectToLong(null) : null;
        }
        if (type == Float.class || type == float.class) {
            return type == float.class ? ConvertUtils.objectToFloat(null) : null;
        }
        if (type == Double.class || type == double.class) {
            return type == double.class ? ConvertUtils.objectToDouble(null) : null;
        }
        if (type == Boolean.class || type == boolean.class) {
            return type == boolean.class ? ConvertUtils.objectToBoolean(null) : null;
        }
        if (type == Character.class || type == char.class) {
            return type == char.class ? ConvertUtils.objectToChar(null) : null;
        }
        if (type == Byte.class || type == byte.class) {
            return type == byte.class ? ConvertUtils.objectToByte(null) : null;
        }
        if (type == String.class) {
            // String parameters get an empty string; every other type gets null.
            return "";
        }
        return null;
    }
}
