/*
 * Process-wide singleton that launches KeepLiveActivity from a stored Context and remembers one
 * activity so it can later finish it. The activity is held only through a WeakReference, so once
 * the system collects it, finishKeepLiveActivity does nothing. Only the Context passed to the
 * first getInstance call is kept, for the life of the process; contexts passed later are ignored.
 */
package com.jalleto.android.core.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

class KeepLiveManager {

    private Context context;
    private WeakReference<Activity> weakReference;

    private static KeepLiveManager instance;

    private KeepLiveManager(Context context) {
        this.context = context;
    }

    static KeepLiveManager getInstance(Context context) {
        if (instance == null) {
            synchronized (KeepLiveManager.class) {
                if (instance == null) {
                    instance = new KeepLiveManager(context);
                }
            }
        }
        return instance;
    }

    void setActivity(Activity activity) {
        // 缓存activity
        weakReference = new WeakReference<Activity>(activity);
    }

    void finishKeepLiveActivity() {
        if (weakReference == null) return;
        Activity activity = weakReference.get();
        if (activity == null) return;
        activity.finish();
        // Cleared after finishing, so a second call returns at the null check instead of finishing
        // again.
        weakReference = null;
    }

    void startKeepLiveActivity() {
        try {
            Intent intent = new Intent(context, KeepLiveActivity.class);
            // This flag is needed because the stored Context need not be an Activity, and a
            // non-activity context cannot start an activity without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Add flag for start from ApplicationContext.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
