/*
 * Stand-in helper for the ArcGIS Runtime stand-in (not an Esri class): the plain HTTP GET with which
 * layers, services and tables read their service descriptions and query results.
 */
package com.esri.arcgisruntime.internal;

import android.util.Base64;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.security.UserCredential;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * GET requests with an optional user credential (sent as HTTP basic authorization).
 */
public final class Http {

    private static final int TIMEOUT = 20 * 1000;

    private Http() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Appends the query parameters to the URL, encoded as UTF-8.
     */
    public static String withQuery(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static byte[] getBytes(String url, Credential credential) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (credential instanceof UserCredential) {
                UserCredential user = (UserCredential) credential;
                String token = user.getUsername() + ":" + user.getPassword();
                conn.setRequestProperty("Authorization", "Basic "
                        + Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toByteArray();
            }
        } finally {
            conn.disconnect();
        }
    }

    public static String getText(String url, Credential credential) throws IOException {
        return new String(getBytes(url, credential), StandardCharsets.UTF_8);
    }

    /**
     * Reads an ArcGIS REST JSON answer; an {@code error} object in it is thrown as the load error.
     */
    public static JSONObject getJson(String url, Credential credential) {
        String text;
        try {
            text = getText(url, credential);
        } catch (IOException e) {
            throw new ArcGISRuntimeException("Request failed: " + url, e);
        }
        try {
            JSONObject json = new JSONObject(text);
            JSONObject error = json.optJSONObject("error");
            if (error != null) {
                throw new ArcGISRuntimeException(error.optInt("code") + " " + error.optString("message"));
            }
            return json;
        } catch (JSONException e) {
            throw new ArcGISRuntimeException("Invalid JSON from " + url, e);
        }
    }
}
