/*
 * Maps one key/value row of the GMAP_SETTING table, keyed by ID, onto a bean whose annotated
 * fields each bind to a column. Every value, whatever its VALUE_TYPE, is held as a String. The
 * full constructor fills all six fields at once. Only settingValue can change after construction.
 */
package com.jalleto.android.lib.esri.bean;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

@ATable(tableName = "GMAP_SETTING")
public class GMapSetting {

    /**
     * Setting key names kept as plain string constants so callers share one spelling.
     */
    public static final String KEY_INIT_VIEWPOINT = "initViewpoint";
    public static final String KEY_INIT_SCALE = "initScale";
    public static final String KEY_APPLICATION_ID = "applicationId";
    public static final String KEY_SCENE_ID = "sceneId";

    @AField(fieldName = "ID", id = true)
    private String id;

    @AField(fieldName = "SETTING_KEY")
    private String settingKey;

    @AField(fieldName = "SETTING_VALUE")
    private String settingValue;

    @AField(fieldName = "SETTING_TYPE")
    private String settingType;

    @AField(fieldName = "VALUE_TYPE")
    private String valueType;

    @AField(fieldName = "SETTING_GROUP")
    private String settingGroup;

    /**
     * Leaves every field null until they are filled in.
     */
    public GMapSetting() {
    }

    public GMapSetting(String id, String settingKey, String settingValue, String settingType, String valueType, String settingGroup) {
        this.id = id;
        this.settingKey = settingKey;
        this.settingValue = settingValue;
        this.settingType = settingType;
        this.valueType = valueType;
        this.settingGroup = settingGroup;
    }

    public String getId() {
        return id;
    }

    public String getSettingKey() {
        return settingKey;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public String getSettingType() {
        return settingType;
    }

    public String getValueType() {
        return valueType;
    }

    public String getSettingGroup() {
        return settingGroup;
    }

    /**
     * The only setter, so a row's value can be updated while its id, key, type and group stay
     * fixed.
     */
    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }
}
