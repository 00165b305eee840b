/*
 * Turns objects into a flat run of bytes and back by reflection, using only fields marked with
 * SerializedField, in ascending order(), written back to back with no tags or separators. Numbers,
 * chars, bytes, booleans and Dates have fixed widths. Strings, arrays and nested objects use the
 * annotation's length, or take all remaining bytes when they are the last field. serialize and
 * deserialize share getFieldList and getFieldLength, so both walk the same fields with the same
 * widths. Nested types recurse through objToByteArr and byteArrToObj, and the byte order of
 * multi-byte values is whatever ByteUtils uses.
 */
package com.jalleto.android.core.base.serialize;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.R;
import com.jalleto.android.core.base.util.ByteUtils;
import com.jalleto.android.core.base.util.HexUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * <p>Title : 序列化工具类</p>
 */
public final class SerializeUtils {


  /**
   * Throwing here also blocks creation through reflection; the class is used only through its
   * static methods.
   */
  private SerializeUtils() {
    throw new UnsupportedOperationException("u can't instantiate me...");
  }

  /**
   * 字节数组反序列化为对象
   *
   * @param bytes 字节数组
   * @param clazz 类型
   * @return 对应的对象
   * @throws Exception 序列化异常
   */
  public static <T> T deserialize(byte[] bytes, Class<T> clazz) throws Exception {
    T t;
    try {
      // The instance is built first, so fields that get no bytes keep whatever values the chosen
      // constructor gave them.
      t = getNewInstance(clazz);
    } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
      throw new Exception(AppData.getContext().getString(R.string.core_base_error_new_instance),
          e);
    }
    // This is the same ordered list that serialize walks, so the byte offsets line up with what it
    // wrote.
    List<Field> fields = getFieldList(clazz);
    int index = 0;
    // The loop also stops once index reaches the end of the input: with 4 input bytes and an int
    // field then a short field, the int takes all 4 bytes and the short keeps its constructor
    // value.
    for(int i = 0; i < fields.size() && bytes.length > index; i++) {
      Field field = fields.get(i);
      // 去除成员变量私有化限制
      if (!field.isAccessible()) {
        field.setAccessible(true);
      }
      // Never null here, because getFieldList only returns annotated fields.
      SerializedField anno = field.getAnnotation(SerializedField.class);
      Class<?> fieldClazz = field.getType();
      int length = getFieldLength(fieldClazz);
      // length() is read only for types without a fixed width, so an int field always takes 4
      // bytes whatever the annotation says.
      if(length == -1) {
        length = anno.length();
      }
      // A last field with no declared length absorbs the rest of the input; an int then a String
      // over 10 bytes leaves 6 bytes, so 3 chars, for the String.
      if(i == fields.size() - 1 && length == -1) {// 最后一个参数
        length = bytes.length - index;
      }
      // A field that is not last and has no length consumes no bytes, matching serialize, which
      // writes nothing for it; a length of 0 is skipped the same way.
      if(length == -1 || length == 0) {
        continue;
      }
      // 取自定长度的字节
      if(index + length > bytes.length) {
        // The message gives the last index the field would need and the input size: index 6 with
        // length 4 on 8 bytes reports 9 and 8.
        throw new Exception(AppData.getContext().getString(
            R.string.core_base_error_data_index_out_of_bounds, index + length - 1, bytes.length));
      }
      // Each field gets its own copy of exactly length bytes, so byteArrToObj always receives an
      // array of the size it is told.
      byte[] tmp = new byte[length];
      System.arraycopy(bytes, index, tmp, 0, length);
      index += length;
      try {
        Object object = byteArrToObj(tmp, fieldClazz, length);
        field.set(t, object);
      } catch(IllegalAccessException e) {
        throw new Exception(AppData.getContext().getString(R.string.core_base_error_data_set,
                                                      field.getName(), HexUtils.encodeHexStr(tmp)));
      }
    }
    return t;
  }

  /**
   * 对象序列化为字节数组
   *
   * @param obj 对象
   * @return 对应的字节数组
   * @throws Exception 序列化异常
   */
  public static byte[] serialize(Object obj) throws Exception {
    // A null root object returns null rather than an empty array; null field values are handled
    // inside the loop instead.
    if(obj == null) {
      return null;
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    List<Field> fields = getFieldList(obj.getClass());
    for(int i = 0; i < fields.size(); i++) {
      Field field = fields.get(i);
      // 去除成员变量私有化限制
      if (!field.isAccessible()) {
        field.setAccessible(true);
      }
      SerializedField anno = field.getAnnotation(SerializedField.class);
      int length = getFieldLength(field.getType());
      if(length == -1) {
        // Fixed-width types ignore length(); other types take it, and it stays -1 when the
        // annotation gives none.
        length = anno.length();
      }
      // A field with no length is written only when it is last, because deserialize can recover
      // its size only from the bytes left over; earlier such fields are left out of the output.
      if(i != fields.size() - 1 && length == -1) {// 非最后一个参数
        continue;
      }
      try {
        // With length -1 the value is written at its natural size, so a two-element int[] gives 8
        // bytes.
        byte[] bytes = objToByteArr(field.get(obj), field.getType(), length);
        // A null field value of fixed length is written as zero bytes so later fields stay aligned.
        if(bytes != null) {
          baos.write(bytes, 0, bytes.length);
        } else if(length > 0) {
          baos.write(new byte[length], 0, length);
        }
      } catch(IllegalAccessException e) {
        throw new Exception(AppData.getContext().getString(
            R.string.core_base_error_data_get, field.getName(), obj.getClass().getName()), e);
      }
    }
    return baos.toByteArray();
  }

  /**
   * 字符串按Unicode每2个字节进行编码
   *
   * @param s 字符串
   * @return 按Unicode编码的字节数组
   */
  public static byte[] string2Unicode(String s) {
    // Two bytes per UTF-16 unit from charAt, so "AB" gives 4 bytes and a surrogate pair also takes
    // 4; the byte order comes from ByteUtils.putChar.
    byte[] result = new byte[s.length() * 2];
    for(int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      ByteUtils.putChar(result, c, i * 2);
    }
    return result;
  }

  /**
   * 按Unicode每2个字节进行解析字节数组
   *
   * @param bytes 按Unicode编码的字节数组
   * @return 字符串
   */
  public static String unicode2String(byte[] bytes) {
    StringBuilder strBuilder = new StringBuilder();
    // Reads one char at every second offset, mirroring string2Unicode, so 6 bytes give 3 chars.
    for(int i = 0; i < bytes.length;) {
      strBuilder.append(ByteUtils.getChar(bytes, i));
      i += 2;
    }
    return strBuilder.toString();
  }

  /**
   * 将 Object 转为字节数组
   *
   * @param o      Object对象
   * @param clazz  Object类型
   * @param length 定长长度
   * @return Object 转换得到的字节数组
   * @throws Exception 序列化异常
   */
  private static byte[] objToByteArr(Object o, Class<?> clazz, int length) throws Exception {
    byte[] result;
    // serialize handles this null itself, writing length zero bytes when the field has a fixed
    // width.
    if(o == null) {
      return null;
    } else if(clazz == Short.class || clazz == short.class) {
      // For single values, length is the fixed width from getFieldLength, so the buffer holds
      // exactly one value.
      result = new byte[length];
      ByteUtils.putShort(result, (Short) o, 0);
    } else if(clazz == Short[].class) {
      Short[] objArr = (Short[]) o;
      // length -1 means natural size (count times 2); a fixed length gives a buffer of that size,
      // zero past the written elements, so 3 shorts with length 10 leave the last 4 bytes zero.
      result = new byte[length == -1 ? objArr.length * 2 : length];
      for(int i = 0; i < objArr.length; i++) {
        ByteUtils.putShort(result, objArr[i], i * 2);
      }
    } else if(clazz == short[].class) {
      short[] objArr = (short[]) o;
      result = new byte[length == -1 ? objArr.length * 2 : length];
      for(int i = 0; i < objArr.length; i++) {
        ByteUtils.putShort(result, objArr[i], i * 2);
      }
    } else if(clazz == Integer.class || clazz == int.class) {
      result = new byte[length];
      ByteUtils.putInt(result, (Integer) o, 0);
    } else if(clazz == Integer[].class) {
      Integer[] objArr = (Integer[]) o;
      result = new byte[length == -1 ? objArr.length * 4 : length];
      for(int i = 0; i < objArr.length; i++) {
        ByteUtils.putInt(result, objArr[i], i * 4);
      }
    } else if(clazz == int[].class) {
      int[] objArr = (int[]) o;
      result = new byte[length == -1 ? objArr.length * 4 : length];
      for(int i = 0; i < objArr.length; i++) {
        ByteUtils.putInt(result, objArr[i], i * 4);
      }
    } else if(clazz == Long.class || clazz == long.class) {
      result = new byte[length];
      ByteUtils.putLong(result, (Long) o, 0);
    } else if(clazz == Long[].class) {
      Long[] objArr = (Long[]) o;
      // Same sizing rule as the other arrays, with 8 bytes per element.
      result = new byte[length == -1 ? objArr.length * 8 : length];
      for(int i = 0; i < objArr.length; i++) {
        ByteUtils.putLong(result, objArr[i], i * 8);
      }
    } else if(clazz == long[].class) {
      long[] objArr = (long[]) o;
      result = new byte[length == -1 ? objArr.length * 8 : length];
      for(int i = 0; i < objArr.length; i++) {
        ByteUtils.putLong(result, objArr[i], i * 8);
      }
    } else if(clazz == Float.class || clazz == float.class) {
      result = new byte[length];
      ByteUtils.putFloat(result, (Float) o, 0);
    } else if(clazz == Float[].class) {
      Float[] objArr = (Float[]) o;
      result = new byte[length == -1 ? objArr.length * 4 : length];
      for(int i = 0; i < objArr.length; i++) {
        ByteUtils.putFloat(result, objArr[i], i * 4);
      }
    } else if(clazz == float[].class) {
      float[] objArr = (float[]) o;
      result = new byte[length == -1 ? objArr.length * 4 : length];
      for(int i = 0; i < objArr.length; i++) {
        ByteUtils.putFloat(result, objArr[i], i * 4);
      }
    } else if(clazz == Double.class || clazz == double.class) {
      result = new byte[length];
      ByteUtils.putDouble(result, (Double) o, 0);
    } else if(clazz == Double[].class) {
      Double[] objArr = (Double[]) o;
      result = new byte[length == -1 ? objArr.length * 8 : length];
      for(int i = 0; i < objArr.length; i++) {
        ByteUtils.putDouble(result, objArr[i], i * 8);
      }
    } else if(clazz == double[].class) {
      double[] objArr = (double[]) o;
      result = new byte[length == -1 ? objArr.length * 8 : length];
      for(int i = 0; i < objArr.length; i++) {
        ByteUtils.putDouble(result, objArr[i], i * 8);
      }
    } else if(clazz == char.class || clazz == Character.class) {
      result = new byte[length];
      ByteUtils.putChar(result, (Character) o, 0);
    } else if(clazz == Character[].class) {
      Character[] objArr = (Character[]) o;
      result = new byte[length == -1 ? objArr.length * 2 : length];
      for(int i = 0; i < objArr.length; i++) {
        ByteUtils.putChar(result, objArr[i], i * 2);
      }
    } else if(clazz == char[].class) {
      char[] objArr = (char[]) o;
      result = new byte[length == -1 ? objArr.length * 2 : length];
      for(int i = 0; i < objArr.length; i++) {
        ByteUtils.putChar(result, objArr[i], i * 2);
      }
    } else if(clazz == byte.class || clazz == Byte.class) {
      result = new byte[length];
      // A single byte is stored as it is, with no conversion.
      result[0] = (Byte) o;
    } else if(clazz == Byte[].class) {
      Byte[] objArr = (Byte[]) o;
      result = new byte[length == -1 ? objArr.length : length];
      for(int i = 0; i < objArr.length; i++) {
        result[i] = objArr[i];
      }
    } else if(clazz == byte[].class) {
      byte[] objArr = (byte[]) o;
      result = new byte[length == -1 ? objArr.length : length];
      // A byte[] is copied raw, so its element count in the output equals its byte count.
      System.arraycopy(objArr, 0, result, 0, objArr.length);
    } else if(clazz == Boolean.class || clazz == boolean.class) {
      result = new byte[length];
      // true is written as 0x00 and false as 0x01; byteArrToObj reads them back with the same
      // mapping.
      result[0] = ((Boolean) o == true ? (byte) 0x00 : (byte) 0x01);
    } else if(clazz == Boolean[].class) {
      Boolean[] objArr = (Boolean[]) o;
      result = new byte[length == -1 ? objArr.length : length];
      for(int i = 0; i < objArr.length; i++) {
        result[i] = (objArr[i] == true ? (byte) 0x00 : (byte) 0x01);
      }
    } else if(clazz == boolean[].class) {
      boolean[] objArr = (boolean[]) o;
      result = new byte[length == -1 ? objArr.length : length];
      for(int i = 0; i < objArr.length; i++) {
        result[i] = (objArr[i] == true ? (byte) 0x00 : (byte) 0x01);
      }
    } else if(clazz == Date.class) {
      result = new byte[length];
      // A Date is stored as its epoch-millisecond value in 8 bytes, so the time zone plays no
      // part.
      ByteUtils.putLong(result, ((Date) o).getTime(), 0);
    } else if(clazz == Date[].class) {
      Date[] objArr = (Date[]) o;
      result = new byte[length == -1 ? objArr.length * 8 : length];
      for(int i = 0; i < objArr.length; i++) {
        ByteUtils.putLong(result, objArr[i].getTime(), i * 8);
      }
    } else if(clazz == String.class) {
      String objStr = (String) o;
      // With a fixed length such as 10, "abc" becomes 6 bytes followed by 4 zero bytes.
      result = string2Unicode(objStr);
      if(length != -1) {
        byte[] tmp = new byte[length];
        System.arraycopy(result, 0, tmp, 0, result.length);
        result = tmp;
      }
    } else {
      // Any other type is treated as a nested object: its own annotated fields are serialized and
      // the result is zero-padded to length if one is set.
      result = serialize(o);
      if(length != -1) {
        byte[] tmp = new byte[length];
        System.arraycopy(result, 0, tmp, 0, result.length);
        result = tmp;
      }
    }
    return result;
  }

  /**
   * 字节数组转为Object
   *
   * @param arr    字节数组
   * @param clazz  Object类型
   * @param length 定长长度
   * @return Object
   */
  private static Object byteArrToObj(byte[] arr, Class<?> clazz, int length) throws Exception {
    // Returns null when the slice is shorter than length; deserialize always passes a slice of
    // exactly length bytes.
    if(arr.length < length) {
      return null;
    } else if(clazz == Short.class || clazz == short.class) {
      return ByteUtils.getShort(arr, 0);
    } else if(clazz == Short[].class) {
      // Element count is length divided by the width, so spare bytes are dropped: 7 bytes give 3
      // shorts and the last byte is never read.
      int len = length / 2;
      Short[] objArr = new Short[len];
      for(int i = 0; i < len; i++) {
        objArr[i] = ByteUtils.getShort(arr, i * 2);
      }
      return objArr;
    } else if(clazz == short[].class) {
      int len = length / 2;
      short[] objArr = new short[len];
      for(int i = 0; i < len; i++) {
        objArr[i] = ByteUtils.getShort(arr, i * 2);
      }
      return objArr;
    } else if(clazz == Integer.class || clazz == int.class) {
      return ByteUtils.getInt(arr, 0);
    } else if(clazz == Integer[].class) {
      int len = length / 4;
      Integer[] objArr = new Integer[len];
      for(int i = 0; i < len; i++) {
        objArr[i] = ByteUtils.getInt(arr, i * 4);
      }
      return objArr;
    } else if(clazz == int[].class) {
      // For example, 10 bytes give 2 ints and the final 2 bytes are ignored.
      int len = length / 4;
      int[] objArr = new int[len];
      for(int i = 0; i < len; i++) {
        objArr[i] = ByteUtils.getInt(arr, i * 4);
      }
      return objArr;
    } else if(clazz == Long.class || clazz == long.class) {
      return ByteUtils.getLong(arr, 0);
    } else if(clazz == Long[].class) {
      int len = length / 8;
      Long[] objArr = new Long[len];
      for(int i = 0; i < len; i++) {
        objArr[i] = ByteUtils.getLong(arr, i * 8);
      }
      return objArr;
    } else if(clazz == long[].class) {
      int len = length / 8;
      long[] objArr = new long[len];
      for(int i = 0; i < len; i++) {
        objArr[i] = ByteUtils.getLong(arr, i * 8);
      }
      return objArr;
    } else if(clazz == Float.class || clazz == float.class) {
      return ByteUtils.getFloat(arr, 0);
    } else if(clazz == Float[].class) {
      int len = length / 4;
      Float[] objArr = new Float[len];
      for(int i = 0; i < len; i++) {
        objArr[i] = ByteUtils.getFloat(arr, i * 4);
      }
      return objArr;
    } else if(clazz == float[].class) {
      int len = length / 4;
      float[] objArr = new float[len];
      for(int i = 0; i < len; i++) {
        objArr[i] = ByteUtils.getFloat(arr, i * 4);
      }
      return objArr;
    } else if(clazz == Double.class || clazz == double.class) {
      return ByteUtils.getDouble(arr, 0);
    } else if(clazz == Double[].class) {
      int len = length / 8;
      Double[] objArr = new Double[len];
      for(int i = 0; i < len; i++) {
        objArr[i] = ByteUtils.getDouble(arr, i * 8);
      }
      return objArr;
    } else if(clazz == double[].class) {
      int len = length / 8;
      double[] objArr = new double[len];
      for(int i = 0; i < len; i++) {
        objArr[i] = ByteUtils.getDouble(arr, i * 8);
      }
      return objArr;
    } else if(clazz == char.class || clazz == Character.class) {
      return ByteUtils.getChar(arr, 0);
    } else if(clazz == Character[].class) {
      int len = length / 2;
      Character[] objArr = new Character[len];
      for(int i = 0; i < len; i++) {
        objArr[i] = ByteUtils.getChar(arr, i * 2);
      }
      return objArr;
    } else if(clazz == char[].class) {
      int len = length / 2;
      char[] objArr = new char[len];
      for(int i = 0; i < len; i++) {
        objArr[i] = ByteUtils.getChar(arr, i * 2);
      }
      return objArr;
    } else if(clazz == byte.class || clazz == Byte.class) {
      return arr[0];
    } else if(clazz == Byte[].class) {
      // Byte and boolean arrays use one byte per element, so length is also the element count.
      Byte[] objArr = new Byte[length];
      for(int i = 0; i < length; i++) {
        objArr[i] = arr[i];
      }
      return objArr;
    } else if(clazz == byte[].class) {
      // Returned as it is; from deserialize this is already a separate copy of the input.
      return arr;
    } else if(clazz == Boolean.class || clazz == boolean.class) {
      // Only 0x00 reads as true; any other byte reads as false.
      return (arr[0] == 0x00 ? true : false);
    } else if(clazz == Boolean[].class) {
      Boolean[] objArr = new Boolean[length];
      for(int i = 0; i < length; i++) {
        objArr[i] = (arr[i] == 0x00 ? true : false);
      }
      return objArr;
    } else if(clazz == boolean[].class) {
      boolean[] objArr = new boolean[length];
      for(int i = 0; i < length; i++) {
        objArr[i] = (arr[i] == 0x00 ? true : false);
      }
      return objArr;
    } else if(clazz == Date.class) {
      return new Date(ByteUtils.getLong(arr, 0));
    } else if(clazz == Date[].class) {
      int len = length / 8;
      Date[] objArr = new Date[len];
      for(int i = 0; i < len; i++) {
        objArr[i] = new Date(ByteUtils.getLong(arr, i * 8));
      }
      return objArr;
    } else if(clazz == String.class) {
      if (length == -1) {
        return unicode2String(arr);
      }
      // Caps the decoded bytes at length; zero padding written by objToByteArr is decoded too, not
      // trimmed.
      int len = Math.min(arr.length, length);
      byte[] tmp = new byte[len];
      System.arraycopy(arr, 0, tmp, 0, len);
      return unicode2String(tmp);
    } else {
      // A nested object is rebuilt by a recursive deserialize over just this field's slice.
      return deserialize(arr, clazz);
    }
  }

  /**
   * 获取字段类型所占字节长度
   *
   * @param clazz 字段类型
   * @return 所占长度
   */
  private static int getFieldLength(Class<?> clazz) {
    // These widths decide how many bytes a field takes and whether its annotation length is
    // needed; -1 marks types whose size comes from length() or from being the last field.
    if(clazz == Short.class || clazz == short.class) {
      return 2;
    } else if(clazz == Integer.class || clazz == int.class) {
      return 4;
    } else if(clazz == Long.class || clazz == long.class) {
      return 8;
    } else if(clazz == Float.class || clazz == float.class) {
      return 4;
    } else if(clazz == Double.class || clazz == double.class) {
      return 8;
    } else if(clazz == char.class || clazz == Character.class) {
      return 2;
    } else if(clazz == byte.class || clazz == Byte.class || clazz == Boolean.class ||
        clazz == boolean.class) {
      return 1;
    } else if(clazz == Date.class) {
      return 8;
    } else {
      return -1;
    }
  }

  /**
   * 根据顺序获取类中带有SerializedField注解的字段列表
   *
   * @param clazz 类型
   * @return 字段列表
   */
  private static List<Field> getFieldList(Class<?> clazz) {
    List<Field> fields = new ArrayList<>();
    // getDeclaredFields returns only fields declared on this class, so annotated fields inherited
    // from a superclass take no part.
    for(Field field : clazz.getDeclaredFields()) {
      if(field.isAnnotationPresent(SerializedField.class)) {
        fields.add(field);
      }
    }
    // 根据order排序
    Collections.sort(fields, new Comparator<Field>() {
      @Override
      public int compare(final Field field1, final Field field2) {
        SerializedField anno1 = field1.getAnnotation(SerializedField.class);
        SerializedField anno2 = field2.getAnnotation(SerializedField.class);
        return anno1.order() - anno2.order();
      }
    });
    return fields;
  }

  /**
   * 获取类的实例
   *
   * @return 类的实例
   */
  private static <T> T getNewInstance(Class<T> clazz)
      throws IllegalAccessException, InvocationTargetException, InstantiationException {
    // Constructors are tried in the order getDeclaredConstructors returns them, and the first one
    // that succeeds wins.
    Constructor<?>[] constructors = clazz.getDeclaredConstructors();
    Constructor<?> constructor;
    for(int i = 0; i < constructors.length; i++) {
      try {
        constructor = constructors[i];
        Type[] typeArr = constructor.getGenericParameterTypes();
        Object[] objArr = new Object[typeArr.length];
        for(int j = 0; j < typeArr.length; j++){
          // Primitive parameters get zero, booleans get false and Strings get an empty string; any
          // other parameter stays null.
          if(typeArr[j] == int.class || typeArr[j] == byte.class || typeArr[j] == long.class ||
              typeArr[j] == char.class || typeArr[j] == float.class || typeArr[j] == double.class ||
              typeArr[j] == short.class) {
            // Boxed as a zero of the parameter's own primitive type so newInstance accepts it.
            objArr[j] = typeArr[j] == long.class ? (Object) 0L : typeArr[j] == float.class ? (Object) 0f :
                typeArr[j] == double.class ? (Object) 0d : typeArr[j] == short.class ? (Object) (short) 0 :
                typeArr[j] == byte.class ? (Object) (byte) 0 : typeArr[j] == char.class ? (Object) (char) 0 :
                (Object) 0;
          } else if(typeArr[j] == boolean.class) {
            objArr[j] = false;
          } else if(typeArr[j] == String.class) {
            objArr[j] = "";
          }
        }
        @SuppressWarnings(value = "unchecked")
        T t = (T) constructor.newInstance(objArr);
        return t;
      } catch(IllegalAccessException | InvocationTargetException | InstantiationException e) {
        // Failures are dropped until the last constructor, whose exception is rethrown for
        // deserialize to wrap.
        if(i == constructors.length - 1) {
          throw e;
        }
      }
    }
    // Reached only when the class declares no constructors at all, as with an interface.
    return null;
  }

}
