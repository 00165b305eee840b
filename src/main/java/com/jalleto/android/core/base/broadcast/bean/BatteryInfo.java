/*
 * Snapshot of one battery-changed Intent: the constructor copies every extra into a final field
 * once and the getters only return them, so each later broadcast needs a new instance. A missing
 * extra falls back to a default: status and health use the UNKNOWN constants, level and scale -1,
 * the booleans false, technology null and the rest 0.
 */
package com.jalleto.android.core.base.broadcast.bean;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * 电池信息（取自系统电量变化广播 ACTION_BATTERY_CHANGED）
 */
public class BatteryInfo {
    // 充电状态 BatteryManager.BATTERY_STATUS_*
    private final int status;
    // 健康状态 BatteryManager.BATTERY_HEALTH_*
    private final int health;
    // 是否有电池
    private final boolean present;
    // 当前电量
    private final int level;
    // 是否低电量
    private final boolean batteryLow;
    // 电量最大值
    private final int scale;
    // 状态栏图标资源id
    private final int iconSmallRes;
    // 充电方式 BatteryManager.BATTERY_PLUGGED_*
    private final int plugged;
    // 电压（mV）
    private final int voltage;
    // 温度（0.1摄氏度）
    private final int temperature;
    // 电池技术，如 Li-ion
    private final String technology;

    public BatteryInfo(Intent intent) {
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        // level is measured out of scale, which need not be 100: level 90 with scale 200 is 45%.
        // Both are -1 when missing, so check them before dividing.
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        batteryLow = intent.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false);
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        iconSmallRes = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        // In tenths of a degree, so 315 means 31.5 °C; a missing extra also gives 0.
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
    }

    public int getStatus() {
        return status;
    }

    public int getHealth() {
        return health;
    }

    public boolean isPresent() {
        return present;
    }

    public int getLevel() {
        return level;
    }

    public boolean isBatteryLow() {
        return batteryLow;
    }

    public int getScale() {
        return scale;
    }

    public int getIconSmallRes() {
        return iconSmallRes;
    }

    public int getPlugged() {
        return plugged;
    }

    public int getVoltage() {
        return voltage;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getTechnology() {
        return technology;
    }
}
