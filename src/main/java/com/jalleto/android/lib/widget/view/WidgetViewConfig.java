/*
 * Holds one process-wide theme setting. getInstance creates the single object lazily, and getTheme
 * falls back to a shared DefaultWidgetTheme whenever no theme has been set.
 */
package com.jalleto.android.lib.widget.view;

import com.jalleto.android.lib.widget.view.theme.DefaultWidgetTheme;
import com.jalleto.android.lib.widget.view.theme.IWidgetTheme;

/**
 * 样式配置类
 *
 */
@Deprecated
public class WidgetViewConfig {
    // 单例
    private volatile static WidgetViewConfig instance = null;
    // 默认主题
    private static final IWidgetTheme DEFAULT = new DefaultWidgetTheme();
    // 主题
    private IWidgetTheme theme;

    private WidgetViewConfig() {
    }

    /**
     * 获取实例
     *
     * @return
     */
    public static WidgetViewConfig getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one. The field is
        // volatile, so the new object is visible to other threads.
        if (instance == null) {
            synchronized (WidgetViewConfig.class) {
                if (instance == null) {
                    instance = new WidgetViewConfig();
                }
            }
        }
        return instance;
    }

    public IWidgetTheme getTheme() {
        // Passing null to setTheme therefore returns callers to the default theme.
        return theme == null ? DEFAULT : theme;
    }

    /**
     * 设置主题
     *
     * @param theme
     */
    public void setTheme(IWidgetTheme theme) {
        this.theme = theme;
    }
}
