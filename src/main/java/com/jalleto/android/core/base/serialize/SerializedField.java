package com.jalleto.android.core.base.serialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Title : 被序列化字段的自定义注解</p>
 */
@Retention(RetentionPolicy.RUNTIME)   // 注解类型，表示注解应该被jvm保留,在运行时可以通过反射访问
@Target(ElementType.FIELD)            // 注解修饰的对象，表示注解可应用在类的实例变量(域字段)上
public @interface SerializedField {

  // 用于定长字段，注解一个int类型的长度，不定长字段可以忽略长度
  int length() default -1;

  // 用于对属性进行排序，按序号从小到大排列
  int order() default Integer.MAX_VALUE;
}
