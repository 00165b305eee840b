/*
 * Wraps Gson to turn objects into JSON and JSON back into objects, building a fresh default Gson
 * on every call. toJson returns null for null input, and the class cannot be instantiated because
 * its init block throws.
 */
package com.jalleto.android.app.land.base.utils

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.ArrayList

class GsonUtils private constructor() {

    init {
        throw UnsupportedOperationException("u can't instantiate me...")
    }

    companion object {
        /**
         * 生产json
         *
         * @param obj 对象
         * @return
         */
        fun toJson(obj: Any?) = if (null == obj) null else {
            val gson = GsonBuilder()
                .create()
            gson.toJson(obj)
        }

        /**
         * json转对象
         */
        inline fun <reified T> fromJson(json: String): T {
            val gson = GsonBuilder().create()
            return gson.fromJson(json, T::class.java)
        }

        /**
         * json转List
         *
         * @param type 类型
         * @return
         */
        fun <T> listFormJson(json: String, type: Type) =
            if (TextUtils.isEmpty(json)) ArrayList() else GsonBuilder()
                .create()
                .fromJson<Any>(json, type) as List<T>

        /**
         * The anonymous TypeToken subclass keeps the full generic type, such as List<Item>, which
         * can be passed to listFormJson; there an empty json string yields an empty list.
         */
        inline fun <reified T> genericType(): Type {
            return object : TypeToken<T>() {}.type
        }

    }


}
