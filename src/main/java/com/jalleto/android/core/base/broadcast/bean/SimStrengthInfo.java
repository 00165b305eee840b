/*
 * Immutable holder for one signal reading: the three numbers and the JSONObject reference are
 * stored as given, and getData returns that same object, so changes a caller makes to it show
 * through this instance.
 */
package com.jalleto.android.core.base.broadcast.bean;

import org.json.JSONObject;

/**
 * SIM卡信号强度
 */
public class SimStrengthInfo {
    // 信号等级（0-4）
    private final int level;
    // asu
    private final int asuLevel;
    // dBm
    private final int dbm;
    // 各制式的详细信息
    private final JSONObject data;

    public SimStrengthInfo(int level, int asuLevel, int dbm, JSONObject data) {
        this.level = level;
        this.asuLevel = asuLevel;
        this.dbm = dbm;
        this.data = data;
    }

    public int getLevel() {
        return level;
    }

    public int getAsuLevel() {
        return asuLevel;
    }

    public int getDbm() {
        return dbm;
    }

    public JSONObject getData() {
        return data;
    }
}
