/*
 * Looks up a map setting object by its key.
 */
package com.jalleto.android.lib.esri.setting;

import com.jalleto.android.lib.esri.bean.GMapSetting;

public interface IGMapSetting {
    GMapSetting getSettingByKey(String settingKey);
}
