/*
 * Sends HTTP requests through either OkHttp or the HttpRequest helper (a HttpURLConnection path)
 * and returns the response body as a String or byte array. The public methods are static and share
 * one set of settings: timeouts, global headers, the SSL mode and the transport choice. The
 * timeout and SSL setters rebuild the shared OkHttpClient, and the timeout and header setters also
 * copy their values into the shared HttpRequest, so both transports see the same configuration.
 * Each overload fills in defaults and delegates to the one that takes a per-call header map, which
 * is merged after the global headers.
 */
package com.jalleto.android.core.network;

import android.text.TextUtils;

import com.jalleto.android.core.network.bean.HttpFileEntity;
import com.jalleto.android.core.network.bean.HttpTextEntity;
import com.jalleto.android.core.network.exception.CoreNetworkException;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * OkHttp实现的网络请求
 */
public final class HttpUtils {
    /**
     * Shared HttpURLConnection-path helper; the timeout and header setters write into it so both
     * transports use the same settings.
     */
    private static final HttpRequest httpRequest = new HttpRequest();
    /**
     * Replaced by initOkHttpClient whenever a timeout or SSL setter runs; until then it is a plain
     * client with OkHttp's own default timeouts, so connTimeout and readTimeout reach the OkHttp
     * path only after one of those setters is called.
     */
    private static OkHttpClient client = new OkHttpClient();
    /**
     * Milliseconds: 20 * 1000 = 20 seconds, the same for the read timeout below.
     */
    private static int connTimeout = 20 * 1000;
    private static int readTimeout = 20 * 1000;
    /**
     * Global headers sent on every OkHttp request before the per-call ones; LinkedHashMap keeps
     * them in the order they were put.
     */
    private final static Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Read on every request to pick the transport, so changing it needs no client rebuild.
     */
    private static boolean isOkHttp = true;
    private static boolean isStrictSsl = true; //自签名时，关闭CA验证

    /**
     * 禁止实例化工具类
     */
    private HttpUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 是否只信任服务器证书
     *
     * @param flag
     */
    public static void setIsStrictSsl(boolean flag) {
        isStrictSsl = flag;
        // Rebuild so the next request uses the new mode; a call that already read the old client
        // reference keeps using it.
        initOkHttpClient();
    }

    /**
     * 是否只信任服务器证书
     *
     * @return
     */
    public static boolean isStrictSsl() {
        return isStrictSsl;
    }

    /**
     * 是否使用OkHttp请求(否则使用HttpUrlConnection)
     *
     * @param isOkHttp 是否使用OkHttp请求(否则使用HttpUrlConnection)
     */
    public static void setIsOkHttp(boolean isOkHttp) {
        HttpUtils.isOkHttp = isOkHttp;
    }

    /**
     * 设置统一的头部
     *
     * @param newHeaders 头部Map
     */
    public static void setHeaders(Map<String, String> newHeaders) {
        // Clear then copy, so the new map replaces the previous headers instead of merging with
        // them.
        headers.clear();
        headers.putAll(newHeaders);
        // Also handed to HttpRequest so the HttpURLConnection path sends the same headers.
        httpRequest.setHeaders(newHeaders);
    }

    /**
     * 设置连接超时时间
     *
     * @param connTimeout 连接超时时间
     */
    public static void setConnTimeout(int connTimeout) {
        HttpUtils.connTimeout = connTimeout;
        httpRequest.connTimeout = connTimeout;
        // OkHttpClient fixes its timeouts when built, so a new client is needed for the value to
        // apply.
        initOkHttpClient();
    }

    /**
     * 设置读取超时时间
     *
     * @param readTimeout 读取超时时间
     */
    public static void setReadTimeout(int readTimeout) {
        HttpUtils.readTimeout = readTimeout;
        httpRequest.readTimeout = readTimeout;
        initOkHttpClient();
    }

    /**
     * Builds a fresh client from the current connTimeout, readTimeout and isStrictSsl together, so
     * setters compose: setting a read timeout after turning strict SSL off keeps the non-strict
     * SSL setup.
     */
    private static void initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        // Strict mode leaves OkHttp's default certificate and hostname checks; otherwise
        // CustomTrustManager, a socket factory built on it, and
        // HttpRequest.DEFAULT_HOSTNAME_VERIFIER are installed.
        if (!isStrictSsl()) {
            CustomTrustManager trustManager = new CustomTrustManager();
            builder.sslSocketFactory(createSSLSocketFactory(trustManager), trustManager);
            builder.hostnameVerifier(HttpRequest.DEFAULT_HOSTNAME_VERIFIER);
        }
        client = builder.build();
    }

    /**
     * Creates a TLS SSLContext whose only trust manager is the one given; null key managers means
     * no client certificate is offered.
     */
    private static SSLSocketFactory createSSLSocketFactory(X509TrustManager trustManager) {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }

    /**
     * Global headers go first, then per-call ones, both with addHeader, which appends: global "X:
     * 1" plus local "X: 2" sends both lines. Null values are skipped; localHeaders must not be
     * null, which is why the shorter overloads pass an empty HashMap.
     */
    private static void initHeaders(Request.Builder builder, Map<String, String> localHeaders) {
        for (String name : headers.keySet()) {
            String value = headers.get(name);
            if (value == null)
                continue;
            builder.addHeader(name, value);
        }
        for (String name : localHeaders.keySet()) {
            String value = localHeaders.get(name);
            if (value == null)
                continue;
            builder.addHeader(name, value);
        }
    }

    /**
     * GET请求
     *
     * @param url 请求地址
     * @return 返回字符串
     * @throws IOException IO异常
     */
    public static String get(String url) throws IOException, CoreNetworkException {
        // A null parameter list means the URL is requested without a query string.
        return get(url, null);
    }

    /**
     * GET请求
     *
     * @param url    请求地址
     * @param entity 请求参数
     * @return 返回字符串
     * @throws IOException IO异常
     */
    public static String get(String url, List<HttpTextEntity> entity) throws IOException, CoreNetworkException {
        return get(url, entity, new HashMap<>());
    }

    /**
     * GET请求
     *
     * @param url          请求地址
     * @param entity       请求参数
     * @param localHeaders 请求Headers
     * @return 返回字符串
     * @throws IOException IO异常
     */
    public static String get(String url, List<HttpTextEntity> entity, Map<String, String> localHeaders) throws IOException, CoreNetworkException {
        // sbParams stays null until the first non-null value, so "&" goes only between parameters
        // and param stays null when there is nothing to send.
        StringBuffer sbParams = null;
        String param = null;
        List<HttpTextEntity> tempList = entity == null ? new ArrayList<>() : entity;
        for (HttpTextEntity textEntity : tempList) {
            if (textEntity.getValue() == null)
                continue;
            if (sbParams == null) {
                sbParams = new StringBuffer();
            } else {
                sbParams.append("&");
            }
            // Names are written as given, values URL-encoded as UTF-8: ("q","a b"), ("n",null),
            // ("p","1") gives "q=a+b&p=1".
            sbParams.append(textEntity.getName()).append("=").append(URLEncoder.encode(textEntity.getValue(), "utf-8"));
        }
        if (sbParams != null) {
            param = sbParams.toString();
        }
        if (isOkHttp) {
            // The query is joined with "?" whatever the URL already contains; a null or empty
            // param leaves the URL unchanged.
            String u = !TextUtils.isEmpty(param) ? url + "?" + param : url;
            Request.Builder builder = new Request.Builder().url(u);
            initHeaders(builder, localHeaders);
            Request request = builder.get().build();
            // Synchronous: execute blocks the calling thread until the body is read, so this
            // cannot run on Android's main thread.
            return client.newCall(request).execute().body().string();
        } else {
            // The HttpURLConnection path receives the base URL and the encoded query separately.
            return httpRequest.sendGet(url, param);
        }
    }

    /**
     * GET请求（获取字节数组）
     *
     * @param url 请求地址
     * @return 返回字节数组
     * @throws IOException IO异常
     */
    public static byte[] getBytes(String url) throws IOException, CoreNetworkException {
        return getBytes(url, new HashMap<>());
    }

    /**
     * GET请求（获取字节数组）
     *
     * @param url 请求地址
     * @return 返回字节数组
     * @throws IOException IO异常
     */
    public static byte[] getBytes(String url, Map<String, String> localHeaders) throws IOException, CoreNetworkException {
        if (isOkHttp) {
            Request.Builder builder = new Request.Builder().url(url);
            initHeaders(builder, localHeaders);
            Request request = builder.get().build();
            // The whole body is buffered into one array in memory.
            return client.newCall(request).execute().body().bytes();
        } else {
            return httpRequest.sendGetByteArray(url);
        }
    }

    /**
     * POST请求
     *
     * @param url  请求地址
     * @param list 请求参数
     * @return 返回字符串
     * @throws IOException IO异常
     */
    public static String post(String url, List<HttpTextEntity> list) throws IOException, CoreNetworkException {
        return post(url, list, new HashMap<>());
    }

    /**
     * POST请求
     *
     * @param url  请求地址
     * @param list 请求参数（表单）
     * @return 返回字符串
     * @throws IOException IO异常
     */
    public static String post(String url, List<HttpTextEntity> list, Map<String, String> localHeaders) throws IOException, CoreNetworkException {
        // A null list is treated as empty, so the OkHttp path then posts an empty form.
        if (list == null)
            list = new ArrayList<>();
        if (isOkHttp) {
            // FormBody encodes names and values itself; the other branch builds the same
            // name=value&... string by hand, encoding only the values.
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (HttpTextEntity entity : list) {
                String value = entity.getValue();
                if (value == null)
                    continue;
                formBodyBuilder.add(entity.getName(), value);
            }
            FormBody formBody = formBodyBuilder.build();
            Request.Builder builder = new Request.Builder().url(url);
            initHeaders(builder, localHeaders);
            Request request = builder.post(formBody).build();
            return client.newCall(request).execute().body().string();
        } else {
            String param = null;
            StringBuffer sbParams = null;
            for (HttpTextEntity entity : list) {
                String value = entity.getValue();
                if (value == null)
                    continue;
                if (sbParams == null) {
                    sbParams = new StringBuffer();
                } else {
                    sbParams.append("&");
                }
                sbParams.append(entity.getName()).append("=").append(URLEncoder.encode(value, "utf-8"));
            }
            if (sbParams != null) {
                param = sbParams.toString();
            }
            return httpRequest.sendPost(url, param);
        }
    }

    /**
     * POST请求
     *
     * @param url      请求地址
     * @param jsonData 请求参数（json）
     * @return 返回字符串
     * @throws IOException IO异常
     */
    public static String postData(String url, String jsonData) throws IOException, CoreNetworkException {
        return postData(url, jsonData, new HashMap<>());
    }

    /**
     * POST请求
     *
     * @param url      请求地址
     * @param jsonData 请求参数（json）
     * @return 返回字符串
     * @throws IOException IO异常
     */
    public static String postData(String url, String jsonData, Map<String, String> localHeaders) throws IOException, CoreNetworkException {
        if (isOkHttp) {
            Request.Builder builder = new Request.Builder().url(url);
            initHeaders(builder, localHeaders);
            // jsonData is sent as is with an application/json content type; nothing here checks
            // that it is valid JSON.
            Request request = builder.post(RequestBody.Companion.create(jsonData, MediaType.Companion.parse("application/json"))).build();
            return client.newCall(request).execute().body().string();
        } else {
            return httpRequest.sendPostData(url, jsonData);
        }
    }

    /**
     * POST请求 有文件上传功能
     *
     * @param url              请求地址
     * @param content          请求文本参数
     * @param httpFileEntities 请求文件
     * @return 返回字符串
     * @throws IOException IO异常
     */
    public static String post(String url, List<HttpTextEntity> content, List<HttpFileEntity> httpFileEntities) throws IOException, CoreNetworkException {
        return post(url, content, httpFileEntities, new HashMap<>());
    }

    /**
     * POST请求 有文件上传功能
     *
     * @param url              请求地址
     * @param content          请求文本参数
     * @param httpFileEntities 请求文件
     * @return 返回字符串
     * @throws IOException IO异常
     */
    public static String post(String url, List<HttpTextEntity> content, List<HttpFileEntity> httpFileEntities, Map<String, String> localHeaders) throws IOException, CoreNetworkException {
        // content and httpFileEntities are iterated directly, so unlike the form post they must
        // not be null.
        if (isOkHttp) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (HttpTextEntity entity : content) {
                String value = entity.getValue();
                if (value == null)
                    continue;
                builder.addFormDataPart(entity.getName(), value);
            }
            for (HttpFileEntity entity : httpFileEntities) {
                File file = entity.getValue();
                if (file != null) {
                    // Every file part is labelled image/png whatever the file holds, and takes its
                    // file name from the File.
                    builder.addFormDataPart(entity.getName(), file.getName(), RequestBody.create(file, MediaType.parse("image/png")));
                } else if (entity.getUri() != null) {
                    throw new CoreNetworkException("okhttp暂时不支持Android Uri");
                }
            }
            MultipartBody formBody = builder.build();
            Request.Builder requestBuilder = new Request.Builder().url(url);
            initHeaders(requestBuilder, localHeaders);
            Request request = requestBuilder.post(formBody).build();
            return client.newCall(request).execute().body().string();
        } else {
            // The HttpURLConnection path receives both lists unchanged, Uri entries included.
            return httpRequest.sendPost(url, content, httpFileEntities);
        }
    }

    public static class CustomTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
