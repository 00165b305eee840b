package com.jalleto.android.gt.base.view

/**
 * 自定义控件配置文件
 */
object ViewConfig
