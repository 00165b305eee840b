package com.jalleto.android.lib.base.findview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 *     desc   : 控件绑定注解，字段名即控件ID名称（如 tvTitle 对应 R.id.tvTitle），
 *              由 {@link FindViewUtils#findViews(Object, Object)} 赋值
 * </pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AFindView {
    /**
     * 点击事件方法名，方法声明为 methodName(View view)；为空时不设置点击事件
     */
    String onClick() default "";
}
