/*
 * Binds views into annotated fields by reflection. For each AFindView field on the target and its
 * non-framework superclasses, the field name is looked up as an id resource and the view is found
 * under the given root. The view is written into the field and, if the annotation names one, wired
 * to a click method. A new instance is made per call, so bindings share no state.
 */
package com.jalleto.android.lib.base.findview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <pre>
 *     desc   : 按 {@link AFindView} 注解查找控件并赋值给字段：字段名即控件ID名称，
 *              注解的 onClick 指定点击时调用的方法 methodName(View view)
 * </pre>
 */
public final class FindViewUtils {
    private static final String TAG = FindViewUtils.class.getSimpleName();

    /**
     * 应用上下文，用于按名称查找控件ID
     */
    private final Context mContext;

    private FindViewUtils(Context context) {
        // The application context is used when there is one, so the helper does not hold on to an
        // activity.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 上下文可能随页面变化，每次按传入的上下文创建（对象很轻）
     */
    public static FindViewUtils getInstance(Context context) {
        return new FindViewUtils(context);
    }

    /**
     * 查找控件并赋值给目标对象中带 {@link AFindView} 注解的字段（含父类字段）
     *
     * @param root   控件所在的根：Activity、View 或 Dialog
     * @param target 字段所在的对象
     */
    public void findViews(Object root, final Object target) {
        if (null == root || null == target) return;

        // The walk stops at the first class whose name starts with android., androidx. or java.,
        // so annotated fields declared at or above that class are not bound.
        for (Class<?> cls = target.getClass(); null != cls && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                AFindView findView = field.getAnnotation(AFindView.class);
                if (null == findView) continue;

                // An id of 0 is treated as no such resource.
                int id = AppUtils.getResourcesIdByName(mContext, field.getName(), "id");
                View view = 0 == id ? null : findViewById(root, id);
                // A missing view only logs a warning. The field keeps its old value, no click is
                // wired, and the next field is handled.
                if (null == view) { // 布局中无此控件
                    LogUtils.w(TAG, "view not found: " + field.getName() + " in " + cls.getName());
                    continue;
                }

                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IllegalStateException("can't set view " + field.getName() + " of " + cls.getName(), e);
                }

                String onClick = findView.onClick();
                if (!onClick.isEmpty()) {
                    // The method is looked up from the target's runtime class while binding. A
                    // subclass method is therefore found first, and a missing method throws during
                    // findViews rather than on the first click.
                    final Method method = findClickMethod(target.getClass(), onClick);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                method.invoke(target, v);
                            } catch (IllegalAccessException e) {
                                throw new IllegalStateException(e);
                            } catch (InvocationTargetException e) {
                                // The exception thrown by the click method itself is rethrown
                                // unchanged when it is a RuntimeException or Error; checked
                                // exceptions are wrapped.
                                Throwable cause = e.getCause();
                                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                                if (cause instanceof Error) throw (Error) cause;
                                throw new IllegalStateException(cause);
                            }
                        }
                    });
                }
            }
        }
    }

    private static View findViewById(Object root, int id) {
        if (root instanceof View) {
            return ((View) root).findViewById(id);
        } else if (root instanceof Activity) {
            return ((Activity) root).findViewById(id);
        } else if (root instanceof Dialog) {
            return ((Dialog) root).findViewById(id);
        }
        // Any root other than a View, Activity or Dialog is rejected.
        throw new IllegalArgumentException("root must be an Activity, a View or a Dialog: " + root.getClass().getName());
    }

    /**
     * 在类及其父类中查找 methodName(View) 方法
     */
    private static Method findClickMethod(Class<?> cls, String methodName) {
        for (Class<?> c = cls; null != c; c = c.getSuperclass()) {
            try {
                // The parameter must be exactly View, so a method taking a View subclass does not
                // match. This search, unlike the field scan, goes up through framework classes to
                // Object.
                Method method = c.getDeclaredMethod(methodName, View.class);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // 继续在父类中查找
            }
        }
        throw new IllegalStateException("no method " + methodName + "(View) in " + cls.getName());
    }

    /**
     * 框架类中没有注解字段，不再向上查找
     */
    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }
}
