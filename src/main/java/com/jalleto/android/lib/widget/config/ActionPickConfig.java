package com.jalleto.android.lib.widget.config;

/**
 * 调用系统文件管理器配置
 */
public class ActionPickConfig {
    /**
     * The comment on setAcceptType shows a wildcard form such as *.png; the value is stored as
     * given, with no check.
     */
    private String acceptType;
    /**
     * Defaults to -1, which is kept until setMaxSize is called; any long is stored as is,
     * including zero and negatives.
     */
    private long   maxSize = -1;

    /**
     * 设置文件类型
     *
     * @param acceptType 通配符类型，例如*.png
     * @return
     */
    public ActionPickConfig setAcceptType(String acceptType) {
        this.acceptType = acceptType;
        return this;
    }

    /**
     * 设置最大可选择文件大小
     *
     * @param maxSize 最大可选择大小
     * @return
     */
    public ActionPickConfig setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /**
     * 获取文件类型
     *
     * @return
     */
    public String getAcceptType() {
        return acceptType;
    }

    /**
     * 获取最大可选择文件大小
     *
     * @return
     */
    public long getMaxSize() {
        return maxSize;
    }
}
