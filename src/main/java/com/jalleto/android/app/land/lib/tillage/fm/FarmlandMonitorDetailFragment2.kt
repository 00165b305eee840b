/*
 * Lets province users edit the detail screen, but only for a loaded record that has not been
 * uploaded yet.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import com.jalleto.android.app.land.base.bean.ModelInfo

/**
 * 省级登录
 * */
class FarmlandMonitorDetailFragment2 : FarmlandMonitorDetailFragmentB() {
    override fun isEditable(): Boolean {
        // A different host activity, a null info or isUpload true all return false before the user
        // role is checked.
        return if (activity as? FarmlandMonitorDetail2Activity != null) {
            if ((activity as FarmlandMonitorDetail2Activity).info != null) {
                if ((activity as FarmlandMonitorDetail2Activity).info?.isUpload == true) false
                else user?.isProvinceUser(ModelInfo.GD_YNJC) == true
            } else false
        } else false
    }
}
