/*
 * Sends a batch of request items to a URL as a form POST and parses the reply. Builder collects
 * the settings and items, and build copies them into an instance. connect then turns each item
 * into one entry of a JSON array and may encrypt it. It posts that array with the database, type
 * and key fields and wraps the reply in GMobileResult. The overloads taking a listener run the
 * same work through ThreadRunUtils; connectOld sends the same request but parses the reply with
 * GMobileResultOld.
 */
package com.jalleto.android.lib.jalleto.network;

import android.text.TextUtils;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.EncryptUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.network.HttpUtils;
import com.jalleto.android.core.network.bean.HttpTextEntity;
import com.jalleto.android.core.network.exception.CoreNetworkException;
import com.jalleto.android.lib.jalleto.R;
import com.jalleto.android.lib.old.jalleto.network.GMobileResultOld;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MobileNetwork {
    private static final String NAME_DATA = "data";
    private static final String NAME_DATABASE = "database";
    private static final String NAME_TYPE = "type";
    private static final String NAME_PASSWORD = "key";

    /**
     * Global default, read when a Builder is created; changing it later affects only Builders made
     * afterwards.
     */
    public static boolean IS_SQL_DEFENSE = false;

    /**
     * These initial values are overwritten by the constructor, so the Builder's values are the
     * ones in effect.
     */
    private boolean isSqlDefense = IS_SQL_DEFENSE;
    private boolean isEncryption = true;
    private String database = null;
    private DatabaseType type = DatabaseType.ORCALE;
    private final List<IMobileBuilder> builderList = new ArrayList<>();

    private MobileNetwork(Builder builder) {
        this.isSqlDefense = builder.isSqlDefense;
        this.isEncryption = builder.isEncryption;
        this.type = builder.type;
        this.database = builder.database;
        // The item list is copied, so items added to the Builder after build do not reach this
        // instance; the item objects themselves are shared.
        builderList.addAll(builder.builderList);
    }

    /**
     * Returns at once and runs the blocking connect through ThreadRunUtils; a null listener is
     * allowed, in which case the result or exception is dropped.
     */
    public void connect(String url, OnMobileNetResultListener resultListener) {
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, GMobileResult>() {
                    @Override
                    public GMobileResult doInBackground(Void... voids) throws Exception {
                        return MobileNetwork.this.connect(url);
                    }
                }, new ThreadRunUtils.OnResultOK<GMobileResult>() {
                    @Override
                    public void onResultOK(GMobileResult resultClient) {
                        if (resultListener != null)
                            resultListener.success(resultClient);
                    }
                }, new ThreadRunUtils.OnResultError() {
                    @Override
                    public void onResultError(Exception e) {
                        if (resultListener != null)
                            resultListener.error(e);
                    }
                }
        );
    }

    /**
     * Blocks until the reply arrives. Form fields are added in the order database (only when set),
     * key (only with encryption), type, then data.
     */
    public GMobileResult connect(String url) throws IOException, CoreNetworkException {
        String uUid = null;
        List<HttpTextEntity> entities = new ArrayList<>();
        if (database != null) {
            entities.add(new HttpTextEntity(NAME_DATABASE, database));
        }
        if (isEncryption) {
            // The value from AppUtils.getUUid is sent in the key field, encrypted with a fixed
            // password, and the same value is the password for encrypting data below, so both must
            // come from this one call.
            uUid = AppUtils.getUUid();
            entities.add(new HttpTextEntity(NAME_PASSWORD, EncryptUtils.encryptPBE2HexString(uUid.getBytes(), "PBE_PASSWORD".toCharArray())));
        }
        entities.add(new HttpTextEntity(NAME_TYPE, type.getName()));

        JSONArray data = new JSONArray();
        for (IMobileBuilder builder : builderList) {
            try {
                // Items are serialized in the order they were added; a JSONException from any item
                // aborts the request before anything is sent.
                data.put(builder.toJsonObject(isSqlDefense));
            } catch (JSONException e) {
                throw new RuntimeException(AppData.getContext().getString(R.string.lib_jalleto_network_request_json_error), e);
            }
        }
        String dataString = data.toString();
        if (uUid != null) {
            // The JSON text is encoded as UTF-8 before encryption; getBytes can throw
            // UnsupportedEncodingException, one of the declared IOExceptions.
            dataString = EncryptUtils.encryptPBE2HexString(dataString.getBytes("utf-8"), uUid.toCharArray());
        }

        entities.add(new HttpTextEntity(NAME_DATA, dataString));

        String result = HttpUtils.post(url, entities);
        // The debug line is written only after the post returns; it shows data as sent (encrypted
        // when encryption is on), omits an empty database, and masks the key value as ***.
        if (AppData.LOG_DEBUG) {
            StringBuilder stringBuilder = new StringBuilder(url);
            stringBuilder.append("?");
            stringBuilder.append(NAME_DATA);
            stringBuilder.append("=");
            stringBuilder.append(dataString);
            stringBuilder.append("&");
            stringBuilder.append(NAME_TYPE);
            stringBuilder.append("=");
            stringBuilder.append(type.getName());
            if (!TextUtils.isEmpty(database)) {
                stringBuilder.append("&");
                stringBuilder.append(NAME_DATABASE);
                stringBuilder.append("=");
                stringBuilder.append(database);
            }
            if (!TextUtils.isEmpty(uUid)) {
                stringBuilder.append("&");
                stringBuilder.append(NAME_PASSWORD);
                stringBuilder.append("=");
                stringBuilder.append("***");
            }

            LogUtils.d(stringBuilder.toString());
        }

        // A reply that is not valid JSON or lacks a boolean success throws a RuntimeException from
        // GMobileResult.
        return new GMobileResult(result);
    }

    //--------------------兼容老版---------------------------//
    public void connectOld(String url, OnMobileNetOldResultListener resultListener) {
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, GMobileResultOld>() {
                    @Override
                    public GMobileResultOld doInBackground(Void... voids) throws Exception {
                        return MobileNetwork.this.connectOld(url);
                    }
                }, new ThreadRunUtils.OnResultOK<GMobileResultOld>() {
                    @Override
                    public void onResultOK(GMobileResultOld resultClient) {
                        if (resultListener != null)
                            resultListener.success(resultClient);
                    }
                }, new ThreadRunUtils.OnResultError() {
                    @Override
                    public void onResultError(Exception e) {
                        if (resultListener != null)
                            resultListener.error(e);
                    }
                }
        );
    }

    /**
     * Builds and sends the same request as connect(String), and only the reply parser differs, so
     * a change to the request format must be made in both methods.
     */
    public GMobileResultOld connectOld(String url) throws IOException, CoreNetworkException {
        String uUid = null;
        List<HttpTextEntity> entities = new ArrayList<>();
        if (database != null) {
            entities.add(new HttpTextEntity(NAME_DATABASE, database));
        }
        if (isEncryption) {
            uUid = AppUtils.getUUid();
            entities.add(new HttpTextEntity(NAME_PASSWORD, EncryptUtils.encryptPBE2HexString(uUid.getBytes(), "PBE_PASSWORD".toCharArray())));
        }
        entities.add(new HttpTextEntity(NAME_TYPE, type.getName()));

        JSONArray data = new JSONArray();
        for (IMobileBuilder builder : builderList) {
            try {
                data.put(builder.toJsonObject(isSqlDefense));
            } catch (JSONException e) {
                throw new RuntimeException(AppData.getContext().getString(R.string.lib_jalleto_network_request_json_error), e);
            }
        }
        String dataString = data.toString();
        if (uUid != null) {
            dataString = EncryptUtils.encryptPBE2HexString(dataString.getBytes("utf-8"), uUid.toCharArray());
        }

        entities.add(new HttpTextEntity(NAME_DATA, dataString));

        String result = HttpUtils.post(url, entities);
        if (AppData.LOG_DEBUG) {
            StringBuilder stringBuilder = new StringBuilder(url);
            stringBuilder.append("?");
            stringBuilder.append(NAME_DATA);
            stringBuilder.append("=");
            stringBuilder.append(dataString);
            stringBuilder.append("&");
            stringBuilder.append(NAME_TYPE);
            stringBuilder.append("=");
            stringBuilder.append(type.getName());
            if (!TextUtils.isEmpty(database)) {
                stringBuilder.append("&");
                stringBuilder.append(NAME_DATABASE);
                stringBuilder.append("=");
                stringBuilder.append(database);
            }
            if (!TextUtils.isEmpty(uUid)) {
                stringBuilder.append("&");
                stringBuilder.append(NAME_PASSWORD);
                stringBuilder.append("=");
                stringBuilder.append("***");
            }

            LogUtils.d(stringBuilder.toString());
        }

        return new GMobileResultOld(result);
    }

    /**
     * Defaults: SQL defense from IS_SQL_DEFENSE when the Builder is created, encryption on, no
     * database, type DatabaseType.ORCALE. Setters return the Builder for chaining, and each build
     * call copies the current item list.
     */
    public static class Builder {
        private boolean isSqlDefense = IS_SQL_DEFENSE;
        private boolean isEncryption = true;
        private String database = null;
        private DatabaseType type = DatabaseType.ORCALE;
        private final List<IMobileBuilder> builderList = new ArrayList<>();

        public Builder setSqlDefense(boolean sqlDefense) {
            this.isSqlDefense = sqlDefense;
            return this;
        }

        public Builder setEncryption(boolean encryption) {
            this.isEncryption = encryption;
            return this;
        }

        public Builder setDatabase(String database) {
            this.database = database;
            return this;
        }

        public Builder setType(DatabaseType type) {
            this.type = type;
            return this;
        }

        public Builder addMobileBuilder(IMobileBuilder builder) {
            builderList.add(builder);
            return this;
        }

        public MobileNetwork build() {
            return new MobileNetwork(this);
        }
    }

}
