package com.jalleto.android.lib.web

/**
 * 标注在[com.jalleto.android.lib.web.bridge.BaseBridge]或[com.jalleto.android.lib.web.bridge.BaseMultiHandler]
 * 的子类上（需有公开无参构造），GWebView创建时以[name]自动注册
 * @property name 注册名称
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class GWebInterface(val name: String)
