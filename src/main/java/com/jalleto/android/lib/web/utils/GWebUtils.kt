/*
 * Uses reflection to check whether an object's public method, found by name and parameter types,
 * has a declaration different from a given text.
 */
package com.jalleto.android.lib.web.utils

import com.jalleto.android.core.base.util.LogUtils

class GWebUtils {
    companion object {
        private var TAG = "GWebUtils"

        /**
         * 描述当前类中的方法名是否与父类中同名方法完全一致
         *
         * @param methodName 当前类中方法名
         * @param method 目标字符串
         */
        @JvmStatic
        fun isOverrideMethod(currentObject: Any?, methodName: String, method: String, vararg clazzs: Class<*>): Boolean {
            if (null == currentObject) return false
            try {
                //如果不一致(1.方法类型不同;2.入参类型不同)
                val genericString = currentObject::class.java.getMethod(methodName, *clazzs).toGenericString()
                // toGenericString gives the full declaration. The result is true when that text
                // lacks method. A null object, or a failed lookup that is logged, gives false.
                return !genericString.contains(method)
            } catch (e: Exception) {
                LogUtils.e(TAG, e.message, e)
            }
            return false
        }
    }
}
