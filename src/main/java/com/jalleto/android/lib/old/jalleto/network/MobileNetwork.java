/*
 * Serializes a list of statement builders into one JSON array and posts it as a single form field
 * to a URL, returning the response text wrapped in a result object. A nested Builder collects the
 * builders and the SQL-defense flag, and build() copies them into the instance. Each synchronous
 * connect method does the whole request on the calling thread. Its listener variant runs that same
 * method through ThreadRunUtils and routes the outcome to the listener. The connect and connectOld
 * pairs build the same request body and differ only in the result type they wrap.
 */
package com.jalleto.android.lib.old.jalleto.network;

import android.text.TextUtils;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.EncryptUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.network.HttpUtils;
import com.jalleto.android.core.network.bean.HttpTextEntity;
import com.jalleto.android.core.network.exception.CoreNetworkException;
import com.jalleto.android.lib.jalleto.R;
import com.jalleto.android.lib.jalleto.network.GMobileResult;
import com.jalleto.android.lib.jalleto.network.OnMobileNetOldResultListener;
import com.jalleto.android.lib.jalleto.network.OnMobileNetResultListener;
import com.jalleto.android.lib.old.jalleto.network.builder.INetworkBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MobileNetwork {
    /**
     * Form field name under which the whole JSON array is sent; it also appears in the debug log
     * line.
     */
    private final static String NAME_DATA = "params";
    /**
     * Shared by every instance and only tested for emptiness here; when it is non-empty, requests
     * carry an encrypted hex body instead of plain JSON.
     */
    public static String SECRET_KEY;
    /**
     * Filled once in the constructor; its order sets the element order of the posted JSON array.
     */
    private final List<INetworkBuilder> builderList = new ArrayList<>();
    /**
     * Passed unchanged to each builder's toJsonObject.
     */
    private boolean isSqlDefense;

    private MobileNetwork(Builder builder) {
        this.isSqlDefense = builder.isSqlDefense;
        // Copies the Builder's current entries, so builders added to the Builder after build() do
        // not reach this instance.
        this.builderList.addAll(builder.builderList);
    }

    /**
     * Runs connect(url) through ThreadRunUtils and hands its result to success, or any thrown
     * exception to error; with a null listener the outcome is discarded.
     */
    public void connect(final String url, final OnMobileNetResultListener resultListener) {
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, GMobileResult>() {
            @Override
            public GMobileResult doInBackground(Void... args) throws Exception {
                return connect(url);
            }
        }, new ThreadRunUtils.OnResultOK<GMobileResult>() {
            @Override
            public void onResultOK(GMobileResult result) {
                if (resultListener != null) {
                    resultListener.success(result);
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                if (resultListener != null) {
                    resultListener.error(e);
                }
            }
        });
    }

    /**
     * Builds the request body, optionally encrypts it, posts it, then wraps the raw response text.
     * For two builders the body is "[{...},{...}]"; with no builders it is "[]".
     */
    public GMobileResult connect(String url) throws IOException, CoreNetworkException {
        String params;
        List<HttpTextEntity> textEntityList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        for (INetworkBuilder builder : builderList) {
            try {
                jsonArray.put(builder.toJsonObject(isSqlDefense));
            } catch (JSONException | SQLException e) {
                // Wraps builder failures in an unchecked exception carrying a localized message
                // from the application context, so callers see a RuntimeException rather than
                // JSONException or SQLException.
                throw new RuntimeException(AppData.getContext().getString(R.string.lib_jalleto_network_request_json_error), e);
            }
        }
        params = jsonArray.toString();
        // Encryption covers the UTF-8 bytes of the whole array, and its output replaces params, so
        // both the posted field and the log line carry the hex form.
        if (!TextUtils.isEmpty(SECRET_KEY)) {
            params = EncryptUtils.encryptPBE2HexString(params.getBytes(StandardCharsets.UTF_8), "YOUR_PBE_PASSWORD".toCharArray());
        }
        textEntityList.add(new HttpTextEntity(NAME_DATA, params));

        String result = HttpUtils.post(url, textEntityList);
        // Logging comes after the post, so a request whose post throws is never logged; the line
        // is written like a GET query even though the data was posted.
        if (AppData.LOG_DEBUG) {
            LogUtils.d(url + "?" + NAME_DATA + "=" + params);
        }
        return new GMobileResult(result);
    }

    /**
     * Same flow as the listener form of connect, but delivers a GMobileResultOld to the old-style
     * listener.
     */
    public void connectOld(final String url, final OnMobileNetOldResultListener resultListener) {
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, GMobileResultOld>() {
            @Override
            public GMobileResultOld doInBackground(Void... args) throws Exception {
                return connectOld(url);
            }
        }, new ThreadRunUtils.OnResultOK<GMobileResultOld>() {
            @Override
            public void onResultOK(GMobileResultOld result) {
                if (resultListener != null) {
                    resultListener.success(result);
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                if (resultListener != null) {
                    resultListener.error(e);
                }
            }
        });
    }

    /**
     * Sends the same request as connect(url); only the response wrapper differs.
     */
    public GMobileResultOld connectOld(String url) throws IOException, CoreNetworkException {
        String params;
        List<HttpTextEntity> textEntityList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        for (INetworkBuilder builder : builderList) {
            try {
                jsonArray.put(builder.toJsonObject(isSqlDefense));
            } catch (JSONException | SQLException e) {
                throw new RuntimeException(AppData.getContext().getString(R.string.lib_jalleto_network_request_json_error), e);
            }
        }
        params = jsonArray.toString();
        if (!TextUtils.isEmpty(SECRET_KEY)) {
            params = EncryptUtils.encryptPBE2HexString(params.getBytes(StandardCharsets.UTF_8), "YOUR_PBE_PASSWORD".toCharArray());
        }
        textEntityList.add(new HttpTextEntity(NAME_DATA, params));

        String result = HttpUtils.post(url, textEntityList);
        if (AppData.LOG_DEBUG) {
            LogUtils.d(url + "?" + NAME_DATA + "=" + params);
        }
        return new GMobileResultOld(result);
    }

    /**
     * Collects configuration for MobileNetwork; each setter returns this so calls can be chained.
     */
    public static class Builder {
        private boolean isSqlDefense;
        private List<INetworkBuilder> builderList;

        public Builder() {
            // Defaults the flag to IS_SQL_DEFENSE of the other MobileNetwork class, read once when
            // this Builder is created.
            this.isSqlDefense = com.jalleto.android.lib.jalleto.network.MobileNetwork.IS_SQL_DEFENSE;
            builderList = new ArrayList<>();
        }

        public Builder setSqlDefense(boolean isSqlDefense) {
            this.isSqlDefense = isSqlDefense;
            return this;
        }

        /**
         * Entries are kept in call order without checks; adding the same builder twice yields a
         * repeated array element.
         */
        public Builder addMobileBuilder(INetworkBuilder builder) {
            builderList.add(builder);
            return this;
        }

        /**
         * Each call creates a new instance holding its own copy of the current list.
         */
        public MobileNetwork build() {
            return new MobileNetwork(this);
        }
    }
}
