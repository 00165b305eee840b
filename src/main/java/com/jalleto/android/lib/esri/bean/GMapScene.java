/*
 * Maps one row of the GMAP_SCENE table, keyed by SCENE_ID, onto a read-only bean whose fields the
 * annotations bind to columns and which exposes only getters.
 */
package com.jalleto.android.lib.esri.bean;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

@ATable(tableName = "GMAP_SCENE")
public class GMapScene {

    @AField(fieldName = "SCENE_ID", id = true)
    private String sceneId;

    @AField(fieldName = "SCENE_NAME")
    private String sceneName;

    /**
     * IS_DEFAULT is held as an int, not a boolean.
     */
    @AField(fieldName = "IS_DEFAULT")
    private int isDefault;

    @AField(fieldName = "DESCRIPTION")
    private String description;

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public String getDescription() {
        return description;
    }

}
