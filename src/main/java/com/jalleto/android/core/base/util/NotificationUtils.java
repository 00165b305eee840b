/*
 * Wraps NotificationManager so notifications are built the same way on every API level. Channels
 * are handled only when VersionUtils.hasO() is true; otherwise the channel methods return null or
 * do nothing. getNotificationBuilder then falls back to the builder without a channel.
 * getNormalNotification ties these together: it creates or reuses a low-importance channel whose
 * id is the package name, then builds a notification on it.
 */
package com.jalleto.android.core.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/*
 * @Description: 通知栏工具类
 * • 通知渠道（Android 8.0及以上）的创建、查找、删除
 * • 通知构建
 */

public final class NotificationUtils {

    private NotificationUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 查找通知渠道，不存在则创建
     *
     * @param importance 重要程度，如 {@link NotificationManager#IMPORTANCE_LOW}
     * @return 渠道，Android 8.0以下为null
     */
    public static NotificationChannel createOrFindChannel(Context context, String channelId, CharSequence channelName, int importance) {
        if (!VersionUtils.hasO()) {
            // This null is meant to be passed straight to getNotificationBuilder, which then uses
            // the builder without a channel.
            return null;
        }
        NotificationManager manager = getManager(context);
        NotificationChannel channel = manager.getNotificationChannel(channelId);
        // An existing channel is returned unchanged, so the channelName and importance passed in
        // are ignored when the id already exists.
        if (channel == null) {
            channel = new NotificationChannel(channelId, channelName, importance);
            manager.createNotificationChannel(channel);
        }
        return channel;
    }

    /**
     * 删除通知渠道（Android 8.0以下无渠道，不做处理）
     */
    public static void deleteChannel(Context context, String channelId) {
        if (VersionUtils.hasO()) {
            getManager(context).deleteNotificationChannel(channelId);
        }
    }

    /**
     * @param channel 渠道，为null时不指定渠道
     */
    @SuppressWarnings("deprecation")
    public static Notification.Builder getNotificationBuilder(Context context, NotificationChannel channel) {
        // Both conditions must hold, so a non-null channel is ignored when hasO() is false.
        if (channel != null && VersionUtils.hasO()) {
            return new Notification.Builder(context, channel.getId());
        }
        return new Notification.Builder(context);
    }

    /**
     * 普通通知：应用图标、应用名为标题、给定内容，发在以包名为id的低重要程度渠道
     *
     * @param text 通知内容
     */
    public static Notification getNormalNotification(Context context, String text) {
        String appName = AppUtils.getAppName(context);
        NotificationChannel channel = createOrFindChannel(context, context.getPackageName(), appName, NotificationManager.IMPORTANCE_LOW);
        // applicationInfo.icon is 0 when the app declares no icon; in that case the framework's
        // default app icon is used.
        int icon = context.getApplicationInfo().icon;
        return getNotificationBuilder(context, channel)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(appName)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis())
                .build();
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
