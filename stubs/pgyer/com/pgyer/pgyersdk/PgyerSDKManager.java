// Stand-in for the Pgyer update SDK (not on Maven Central): keeps the application and asks the Pgyer service
// whether a newer build exists. The service keys come from the manifest meta-data PGYER_API_KEY / PGYER_APP_KEY;
// none ship with this project, so without them the check fails at once (no call leaves the device).
package com.pgyer.pgyersdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pgyer.pgyersdk.callback.CheckoutVersionCallBack;
import com.pgyer.pgyersdk.model.CheckSoftModel;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class PgyerSDKManager {
    private static final String URL_CHECK = "https://www.pgyer.com/apiv2/app/check";
    private static Application sApplication;

    private PgyerSDKManager() {
    }

    public static class Init {
        private Application mApplication;

        public Init setContext(Application application) {
            mApplication = application;
            return this;
        }

        public void start() {
            sApplication = mApplication;
        }
    }

    /** asks for the newest build of this app; the answer comes on the main thread */
    public static void checkSoftwareUpdate(Activity activity, CheckoutVersionCallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        Context context = sApplication != null ? sApplication : activity.getApplicationContext();
        String apiKey = metaData(context, "PGYER_API_KEY");
        String appKey = metaData(context, "PGYER_APP_KEY");
        if (apiKey == null || appKey == null) {
            main.post(() -> callBack.onFail("未配置蒲公英Key"));
            return;
        }
        new Thread(() -> {
            try {
                String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                String body = "_api_key=" + URLEncoder.encode(apiKey, "UTF-8") + "&appKey=" + URLEncoder.encode(appKey, "UTF-8")
                        + "&buildVersion=" + URLEncoder.encode(version == null ? "" : version, "UTF-8");
                HttpURLConnection conn = (HttpURLConnection) new URL(URL_CHECK).openConnection();
                conn.setConnectTimeout(10_000);
                conn.setReadTimeout(10_000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) {
                        buf.write(b, 0, n);
                    }
                }
                JSONObject json = new JSONObject(buf.toString("UTF-8"));
                if (json.optInt("code", -1) != 0) {
                    String message = json.optString("message");
                    main.post(() -> callBack.onFail(message));
                    return;
                }
                CheckSoftModel model = new CheckSoftModel(json.optJSONObject("data") == null ? new JSONObject() : json.optJSONObject("data"));
                main.post(() -> callBack.onSuccess(model));
            } catch (Exception e) {
                main.post(() -> callBack.onFail(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            return data == null ? null : data.getString(key);
        } catch (Exception e) {
            return null;
        }
    }
}
