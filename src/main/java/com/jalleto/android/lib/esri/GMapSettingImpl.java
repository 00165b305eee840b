/*
 * Looks up module settings by key in a list supplied at construction; the list reference is stored
 * as given, so later changes the caller makes to it show up in lookups.
 */
package com.jalleto.android.lib.esri;

import com.jalleto.android.lib.esri.bean.GMapSetting;
import com.jalleto.android.lib.esri.setting.IGMapSetting;

import java.util.List;

/**
 * 地图模块设置
 */
class GMapSettingImpl implements IGMapSetting {
    private List<GMapSetting> settingList;

    /**
     * 由外部生成value，然后通过Gmap相关方法配置参数
     *
     * @param value
     */
    GMapSettingImpl(List<GMapSetting> value) {
        this.settingList = value;
    }

    @Override
    public GMapSetting getSettingByKey(String key) {
        if (key == null) {
            return null;
        }
        // Linear scan in list order: the first setting whose key equals the argument wins over
        // later duplicates, and a null key or no match returns null.
        for (GMapSetting setting : settingList)
            if (key.equals(setting.getSettingKey())) {
                return setting;
            }
        return null;
    }

}
