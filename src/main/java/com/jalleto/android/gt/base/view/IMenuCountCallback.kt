/*
 * A page supplies its visible menus and a per-menu count function, such as a to-do count, and
 * receives each count back through refreshDataView.
 */
package com.jalleto.android.gt.base.view

import com.jalleto.android.gt.base.system.entity.MenuInfo

/**
 * 菜单显示数量回调，如：待办数量，提供当前页面中加载的所有菜单列表，通过getMenuCountFun回调当前菜单的数量
 *
 */
interface IMenuCountCallback {
    fun getVisibleMenuList(): List<MenuInfo>?

    fun refreshDataView(menu: MenuInfo, count: Int)

    fun getMenuCountFun(): ((menu: MenuInfo) -> Int)?
}
