/*
 * Holds one accept-type string for a system content request; the setter returns this so calls can
 * be chained, and the value starts null.
 */
package com.jalleto.android.lib.widget.config;

/**
 * 调用系统文件管理器获取文件配置
 */
public class ActionGetContentConfig {
    private String acceptType;

    /**
     * 获取文件类型
     *
     * @return
     */
    public String getAcceptType() {
        return acceptType;
    }

    /**
     * 设置文件类型
     *
     * @param acceptType
     * @return
     */
    public ActionGetContentConfig setAcceptType(String acceptType) {
        this.acceptType = acceptType;
        return this;
    }
}
