/*
 * Sends HTTP and HTTPS requests through HttpURLConnection and returns the response body as a UTF-8
 * string, or as raw bytes in sendGetByteArray. Every request method follows the same path: build a
 * URL, open the connection, apply the timeouts and the instance headers map, write any body, then
 * read the status code. When the URL is https and HttpUtils.isStrictSsl() is false, a fresh
 * default TLS socket factory and the delegating hostname verifier are installed first. A status
 * other than 200 turns the error-stream text into a CoreNetworkException, and a 200 reads the
 * input stream. The headers and timeouts are per-instance state read by every request, so
 * setHeaders must be called before the request it should affect.
 */
package com.jalleto.android.core.network;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.StreamUtils;
import com.jalleto.android.core.network.bean.HttpFileEntity;
import com.jalleto.android.core.network.bean.HttpTextEntity;
import com.jalleto.android.core.network.exception.CoreNetworkException;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * 实现网络请求工具类
 */
public class HttpRequest {
    private final static String TAG = "HttpRequest";
    /**
     * Written before the boundary at the start of each multipart part, and written around it again
     * to close the body, as in "--abc--".
     */
    private static final String PREFIX = "--";
    private final static String MULTIPART_FROM_DATA = "multipart/form-data";
    private final static String CHARSET = "UTF-8";
    /**
     * CRLF ends each multipart header line, and an empty CRLF line separates a part's headers from
     * its content.
     */
    private static final String LIN_END = "\r\n";
    //请求超时时间
    int connTimeout = 10000;
    //读取超时时间
    int readTimeout = 10000;

    /**
     * LinkedHashMap keeps insertion order, so headers reach the connection in the order the caller
     * supplied them.
     */
    private Map<String, String> headers = new LinkedHashMap<>();

    /**
     * 设置请求头数据
     */
    public void setHeaders(Map<String, String> heads) {
        // Clearing first makes each call replace the previous headers instead of merging with
        // them. A null argument throws from putAll after the map is already emptied.
        headers.clear();
        headers.putAll(heads);
    }

    /**
     * setRequestProperty replaces an existing value for the same key. Each request method calls
     * this after setting its own defaults, so caller headers win. In the multipart methods, a
     * caller Content-Type would drop the boundary parameter the body depends on. This must run
     * before connect or getOutputStream, because a connected HttpURLConnection rejects new request
     * properties.
     */
    private void initHeaders(HttpURLConnection httpUrlConnection) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpUrlConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 向指定URL发送GET方法的请求
     *
     * @param url   发送请求的URL
     * @param query 请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
     * @return 所代表远程资源的响应结果
     */
    public String sendGet(String url, String query) throws IOException, CoreNetworkException {
        if (!TextUtils.isEmpty(query)) {
            url += "?" + query;
        }
        LogUtils.d(TAG, url);
        InputStream inputStream = null;
        HttpURLConnection httpUrlConnection = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            if (realUrl.getProtocol().toLowerCase().equals("https")) {
                // The factory is installed before openConnection because an HttpsURLConnection
                // takes the default socket factory when it is created.
                if (!HttpUtils.isStrictSsl()) {
                    installDefaultSocketFactory();
                }
                HttpsURLConnection https = (HttpsURLConnection) realUrl.openConnection();
                if (!HttpUtils.isStrictSsl()) {
                    https.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                }
                httpUrlConnection = https;
            } else {
                httpUrlConnection = (HttpURLConnection) realUrl.openConnection();
            }
            // 设置通用的请求属性
            httpUrlConnection.setRequestProperty("Accept", "*/*");
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            initHeaders(httpUrlConnection);
            httpUrlConnection.setConnectTimeout(connTimeout);
            httpUrlConnection.setReadTimeout(readTimeout);
            httpUrlConnection.setChunkedStreamingMode(50 * 1024);
            httpUrlConnection.setRequestMethod("GET");
            // 建立实际的连接
            httpUrlConnection.connect();
            // Only 200 counts as success, so 201 or 204 also throw. inputStream is assigned before
            // reading so that the finally block closes the error stream too.
            if (httpUrlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                inputStream = httpUrlConnection.getErrorStream();
                throw new CoreNetworkException(StreamUtils.inputStream2String(inputStream, CHARSET));
            }
            // 获取URLConnection对象对应的输入流
            inputStream = httpUrlConnection.getInputStream();
            // 对输入流对象进行包装:charset根据工作项目组的要求来设置
            return StreamUtils.inputStream2String(inputStream, CHARSET);
        } finally {
            // Unlike the POST methods, this cleanup lets an IOException from close propagate to
            // the caller.
            if (inputStream != null) {
                inputStream.close();
            }
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }

    /**
     * 向指定URL发送POST方法的请求 适用于表单参数形式
     *
     * @param url    发送请求的URL
     * @param params 请求参数，拼接的
     * @return 所代表远程资源的响应结果
     */
    String sendPost(String url, String params) throws IOException, CoreNetworkException {
        // params is sent exactly as given, so the caller must already have joined and URL-encoded
        // it.
        OutputStreamWriter streamWriter = null;
        InputStream is = null;
        HttpURLConnection httpURLConnection = null;
        try {
            // 日志中带上参数，请求本身仍发往原地址
            LogUtils.d(TAG, url + "?" + params);
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            if (realUrl.getProtocol().toLowerCase().equals("https")) {
                // 判断是否https请求
                if (!HttpUtils.isStrictSsl()) {
                    installDefaultSocketFactory();
                }
                HttpsURLConnection https = (HttpsURLConnection) realUrl.openConnection();
                if (!HttpUtils.isStrictSsl()) {
                    https.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                }
                httpURLConnection = https;
            } else {
                httpURLConnection = (HttpURLConnection) realUrl.openConnection();
            }
            //设置请求头信息
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            initHeaders(httpURLConnection);
            httpURLConnection.setConnectTimeout(connTimeout);
            httpURLConnection.setReadTimeout(readTimeout);
            httpURLConnection.setChunkedStreamingMode( 50 * 1024);
            // 设置请求属性
            httpURLConnection.setRequestMethod("POST");
            // setDoOutput(true) has to precede getOutputStream, or the connection refuses to hand
            // out a request body stream.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            // With null params no output stream is opened, and getResponseCode below sends the
            // POST with no body written.
            if (params != null) {
                streamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream(), StandardCharsets.UTF_8);
                // 发送请求参数
                streamWriter.append(params);
                // flush输出流的缓冲
                streamWriter.flush();
            }
            // getResponseCode sends the request and waits for the reply, so it must come after the
            // body is flushed.
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                is = httpURLConnection.getErrorStream();
                throw new CoreNetworkException(StreamUtils.inputStream2String(is, CHARSET));
            }
            // 获取URLConnection对象对应的输入流
            is = httpURLConnection.getInputStream();
            // 对输入流对象进行包装:charset根据工作项目组的要求来设置
            return StreamUtils.inputStream2String(is, CHARSET);
        } finally {
            // Cleanup failures are printed and swallowed, so they neither replace the returned
            // string nor hide the exception already in flight.
            try {
                if (streamWriter != null) {
                    streamWriter.close();
                }
                if (is != null) {
                    is.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 向指定URL发送的多文件上传
     *
     * @param uri 路径
     * @return 所代表远程资源的响应结果
     */
    String sendPost(String uri, Map<String, String> params, Map<String, File> fileKey) throws IOException, CoreNetworkException {
        DataOutputStream dos = null;
        InputStream inputStream = null;
        StringBuilder sb;
        // 数据分隔线
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection httpURLConnection = null;
        try {
            LogUtils.d(TAG, uri);
            URL realUrl = new URL(uri);
            // 打开和URL之间的连接
            if (realUrl.getProtocol().toLowerCase().equals("https")) {
                if (!HttpUtils.isStrictSsl()) {
                    installDefaultSocketFactory();
                }
                HttpsURLConnection https = (HttpsURLConnection) realUrl.openConnection();
                if (!HttpUtils.isStrictSsl()) {
                    https.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                }
                httpURLConnection = https;
            } else {
                httpURLConnection = (HttpURLConnection) realUrl.openConnection();
            }

            httpURLConnection.setConnectTimeout(connTimeout);
            httpURLConnection.setReadTimeout(readTimeout);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setChunkedStreamingMode(50 * 1024);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("connection", "keep-alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type",
                    MULTIPART_FROM_DATA + ";boundary=" + boundary);
            initHeaders(httpURLConnection);

            //组装包含文本内容的字符串
            StringBuilder formBuilder = new StringBuilder();
            // params is iterated without a null check, so it must be non-null, while fileKey may
            // be null. Each value is URL-encoded, so "a b" arrives as "a+b" and the server must
            // decode it. A null value throws from URLEncoder.encode.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.append(PREFIX).append(boundary).append(LIN_END);
                // The field name is inserted between quotes without escaping, so a name containing
                // a quote or CRLF changes the part headers.
                formBuilder.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"");
                formBuilder.append(LIN_END);
                formBuilder.append("Content-Type: text/plain; charset=" + CHARSET + LIN_END);
                formBuilder.append("Content-Transfer-Encoding: 8bit" + LIN_END);
                formBuilder.append(LIN_END);
                formBuilder.append(URLEncoder.encode(entry.getValue(), CHARSET));
                formBuilder.append(LIN_END);
            }
            //获取输出流
            dos = new DataOutputStream(httpURLConnection.getOutputStream());
            //输出文本字符串
            dos.write(formBuilder.toString().getBytes());
            // 发送文件数据
            if (fileKey != null) {
                // Each map entry becomes one file part. The filename comes from File.getName(), so
                // only the last path segment is sent, for example "photo.jpg" from
                // "/sdcard/photo.jpg".
                for (Map.Entry<String, File> entry : fileKey.entrySet()) {
                    sb = new StringBuilder();
                    sb.append(PREFIX).append(boundary).append(LIN_END);
                    sb.append("Content-Disposition: form-data; name=\"")
                            .append(entry.getKey()).append("\"")
                            .append("; filename=\"")
                            .append(entry.getValue().getName()).append("\"")
                            .append(LIN_END)
                            .append("Content-Type: application/octet-stream;" + " charset=" + CHARSET
                                    + LIN_END)
                            .append(LIN_END);

                    // getBytes() uses the platform default charset, which is UTF-8 on Android.
                    // URL-encoded values are ASCII, but field names and file names go out in that
                    // charset.
                    dos.write(sb.toString().getBytes());
                    InputStream is = new FileInputStream(entry.getValue());
                    //设置每次写入512KB
                    int bufferSize = 128 * 4 * 1024;
                    // 128 * 4 * 1024 = 524288 bytes. A new buffer of that size is allocated for
                    // every file part.
                    byte[] bufferOut = new byte[bufferSize];
                    int bytes;
                    //从文件读取数据至缓冲区
                    while ((bytes = is.read(bufferOut)) != -1) {
                        //将资料写入DataOutputStream中
                        dos.write(bufferOut, 0, bytes);
                    }
                    is.close();
                    // This CRLF ends the file content, so the next "--boundary" starts on its own
                    // line.
                    dos.write(LIN_END.getBytes());
                }
            }
            // The closing delimiter adds "--" after the boundary; without it the server cannot
            // tell where the multipart body ends.
            byte[] endData = (PREFIX + boundary + PREFIX + LIN_END)
                    .getBytes();
            dos.write(endData);
            // The flush pushes the last buffered chunk before getResponseCode completes the
            // request.
            dos.flush();
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.getErrorStream();
                throw new CoreNetworkException(StreamUtils.inputStream2String(inputStream, CHARSET));
            }
            //如果输出流正常的接收输出信息
            inputStream = httpURLConnection.getInputStream();
            // 对输入流对象进行包装:charset根据工作项目组的要求来设置
            return StreamUtils.inputStream2String(inputStream, CHARSET);
        } finally {
            // The same cleanup order runs for every exit: request stream, then response stream,
            // then disconnect. IOExceptions raised here are only printed.
            try {
                if (dos != null) {
                    dos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 向指定URL发送的多文件上传
     *
     * @param uri 路径
     * @return 所代表远程资源的响应结果
     */
    String sendPost(String uri, List<HttpTextEntity> httpTextEntityList,
                    List<HttpFileEntity> httpFileEntityList) throws IOException, CoreNetworkException {
        // Unlike the map overload, this version skips text entries whose value is null. Each file
        // entry may supply either a File or a content Uri.
        DataOutputStream dos = null;
        InputStream inputStream = null;
        StringBuilder sb;
        // 数据分隔线
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection httpURLConnection = null;
        try {
            LogUtils.d(TAG, uri);
            URL realUrl = new URL(uri);
            // 打开和URL之间的连接
            if (realUrl.getProtocol().toLowerCase().equals("https")) {
                if (!HttpUtils.isStrictSsl()) {
                    installDefaultSocketFactory();
                }
                HttpsURLConnection https = (HttpsURLConnection) realUrl.openConnection();
                if (!HttpUtils.isStrictSsl()) {
                    https.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                }
                httpURLConnection = https;
            } else {
                httpURLConnection = (HttpURLConnection) realUrl.openConnection();
            }

            httpURLConnection.setConnectTimeout(connTimeout);
            httpURLConnection.setReadTimeout(readTimeout);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setChunkedStreamingMode( 50 * 1024);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("connection", "keep-alive");
            httpURLConnection.setRequestProperty("Charsert", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type",
                    MULTIPART_FROM_DATA + ";boundary=" + boundary);
            initHeaders(httpURLConnection);

            //组装包含文本内容的字符串
            StringBuilder formBuilder = new StringBuilder();
            // httpTextEntityList is iterated without a null check and must be non-null.
            // httpFileEntityList may be null.
            for (HttpTextEntity httpTextEntity : httpTextEntityList) {
                String value = httpTextEntity.getValue();
                // A null value drops the whole part, so the server receives no field at all rather
                // than an empty one.
                if (value == null) {
                    continue;
                }
                formBuilder.append(PREFIX).append(boundary).append(LIN_END);
                formBuilder.append("Content-Disposition: form-data; name=\"").append(httpTextEntity.getName()).append("\"");
                formBuilder.append(LIN_END);
                formBuilder.append("Content-Type: text/plain; charset=" + CHARSET + LIN_END);
                formBuilder.append("Content-Transfer-Encoding: 8bit" + LIN_END);
                formBuilder.append(LIN_END);
                formBuilder.append(URLEncoder.encode(value, CHARSET));
                formBuilder.append(LIN_END);
            }
            //获取输出流
            dos = new DataOutputStream(httpURLConnection.getOutputStream());
            //输出文本字符串
            dos.write(formBuilder.toString().getBytes());
            // 发送文件数据
            if (httpFileEntityList != null) {
                for (HttpFileEntity httpFileEntity : httpFileEntityList) {
                    InputStream is = null;
                    // A File takes precedence; the Uri is consulted only when getValue() is null.
                    if (httpFileEntity.getValue() != null) {
                        sb = new StringBuilder();
                        sb.append(PREFIX).append(boundary).append(LIN_END);
                        sb.append("Content-Disposition: form-data; name=\"")
                                .append(httpFileEntity.getName()).append("\"")
                                .append("; filename=\"")
                                .append(httpFileEntity.getValue().getName()).append("\"")
                                .append(LIN_END)
                                .append("Content-Type: application/octet-stream;" + " charset=" + CHARSET
                                        + LIN_END)
                                .append(LIN_END);
                        dos.write(sb.toString().getBytes());
                        is = new FileInputStream(httpFileEntity.getValue());
                    } else {
                        // An entry with neither a File nor a Uri is skipped before anything is
                        // written for it.
                        if (httpFileEntity.getUri() == null) {
                            continue;
                        }
                        // 文件名取uri最后一段
                        String uris = httpFileEntity.getUri().toString();
                        String fileName = uris.substring(uris.lastIndexOf("/") + 1);
                        sb = new StringBuilder();
                        sb.append(PREFIX).append(boundary).append(LIN_END);
                        sb.append("Content-Disposition: form-data; name=\"")
                                .append(httpFileEntity.getName()).append("\"")
                                .append("; filename=\"")
                                .append(fileName).append("\"")
                                .append(LIN_END)
                                .append("Content-Type: application/octet-stream;" + " charset=" + CHARSET
                                        + LIN_END)
                                .append(LIN_END);
                        dos.write(sb.toString().getBytes());
                        // The Uri is opened read-only through the ContentResolver of the context
                        // returned by AppData. A Uri that cannot be opened raises
                        // FileNotFoundException, which leaves this method as an IOException.
                        ParcelFileDescriptor parcelFileDescriptor = AppData.getContext().getContentResolver().
                                openFileDescriptor(httpFileEntity.getUri(), "r");
                        // When no descriptor is returned, the loop moves to the next entry after
                        // this part's headers have already been written.
                        if (parcelFileDescriptor != null) {
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            is = new FileInputStream(fileDescriptor);
                        } else {
                            continue;
                        }
                    }

                    //设置每次写入512KB
                    int bufferSize = 128 * 4 * 1024;
                    byte[] bufferOut = new byte[bufferSize];
                    int bytes;
                    //从文件读取数据至缓冲区
                    while ((bytes = is.read(bufferOut)) != -1) {
                        //将资料写入DataOutputStream中
                        dos.write(bufferOut, 0, bytes);
                    }
                    // Both branches share this copy loop: the stream is drained in 512 KiB reads,
                    // closed, and followed by the part's terminating CRLF.
                    is.close();
                    dos.write(LIN_END.getBytes());
                }
            }
            byte[] endData = (PREFIX + boundary + PREFIX + LIN_END).getBytes();
            dos.write(endData);
            dos.flush();
            // The status is kept in a local so it can be inspected while debugging. Any value
            // other than 200 takes the exception path.
            int resCode = httpURLConnection.getResponseCode();
            if (resCode != HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.getErrorStream();
                throw new CoreNetworkException(StreamUtils.inputStream2String(inputStream, CHARSET));
            }
            //如果输出流正常的接收输出信息
            inputStream = httpURLConnection.getInputStream();
            // 对输入流对象进行包装:charset根据工作项目组的要求来设置
            return StreamUtils.inputStream2String(inputStream, CHARSET);
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 向指定URL发送POST方法的请求 适用于传入json参数形式
     *
     * @param url    发送请求的URL
     * @param body json参数
     * @return 所代表远程资源的响应结果
     */
    String sendPostData(String url, String body) throws IOException, CoreNetworkException {
        // body is sent as given and is not parsed or validated as JSON here.
        BufferedWriter writer = null;
        InputStream is = null;
        HttpURLConnection httpURLConnection = null;
        try {
            LogUtils.d(TAG, url);
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            if (realUrl.getProtocol().toLowerCase().equals("https")) {
                if (!HttpUtils.isStrictSsl()) {
                    installDefaultSocketFactory();
                }
                HttpsURLConnection https = (HttpsURLConnection) realUrl.openConnection();
                if (!HttpUtils.isStrictSsl()) {
                    https.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                }
                httpURLConnection = https;
            } else {
                httpURLConnection = (HttpURLConnection) realUrl.openConnection();
            }
            // 设置通用的请求属性
            httpURLConnection.setRequestProperty("accept", "*/*");
            httpURLConnection.setRequestProperty("connection", "Keep-Alive");
            httpURLConnection.setConnectTimeout(connTimeout);
            httpURLConnection.setReadTimeout(readTimeout);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setChunkedStreamingMode( 50 * 1024);
            // The JSON Content-Type is set before initHeaders so callers can still override it.
            httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            initHeaders(httpURLConnection);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            // With a null body nothing is written; otherwise the text is encoded as UTF-8 to match
            // the declared charset.
            if (body != null) {
                // 获取URLConnection对象对应的输出流
                writer = new BufferedWriter(new OutputStreamWriter(httpURLConnection.getOutputStream(),
                        StandardCharsets.UTF_8));
                // 发送请求参数
                writer.write(body);
                // flush输出流的缓冲
                writer.flush();
            }
            // The writer stays open until the finally block; flush alone is enough for
            // getResponseCode to send the complete body.
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                is = httpURLConnection.getErrorStream();
                throw new CoreNetworkException(StreamUtils.inputStream2String(is, CHARSET));
            }
            // 获取URLConnection对象对应的输入流
            is = httpURLConnection.getInputStream();
            // 对输入流对象进行包装:charset根据工作项目组的要求来设置
            return StreamUtils.inputStream2String(is, CHARSET);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (is != null) {
                    is.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 获取远程资源，以字节数组返回
     *
     */
    byte[] sendGetByteArray(String url) throws IOException, CoreNetworkException {
        // This variant returns the body unchanged as bytes, so binary responses are not run
        // through a charset decoder.
        InputStream inputStream = null;
        HttpURLConnection httpUrlConnection = null;
        ByteArrayOutputStream outStream = null;
        try {
            // The URL is logged at verbose level, where the other methods use debug.
            LogUtils.v(TAG, url);
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            if (realUrl.getProtocol().toLowerCase().equals("https")) {
                if (!HttpUtils.isStrictSsl()) {
                    installDefaultSocketFactory();
                }
                HttpsURLConnection https = (HttpsURLConnection) realUrl.openConnection();
                if (!HttpUtils.isStrictSsl()) {
                    https.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                }
                httpUrlConnection = https;
            } else {
                httpUrlConnection = (HttpURLConnection) realUrl.openConnection();
            }
            // 设置通用的请求属性
            initHeaders(httpUrlConnection);
            httpUrlConnection.setConnectTimeout(connTimeout);
            httpUrlConnection.setReadTimeout(readTimeout);
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setChunkedStreamingMode(50 * 1024);
            // 建立实际的连接
            httpUrlConnection.connect();
            int code = httpUrlConnection.getResponseCode();
            // outStream is created before the status check; on the error path it stays empty and
            // is closed in finally.
            outStream = new ByteArrayOutputStream();
            if (code != HttpURLConnection.HTTP_OK) {
                inputStream = httpUrlConnection.getErrorStream();
                throw new CoreNetworkException(StreamUtils.inputStream2String(inputStream, CHARSET));
            }
            // 获取URLConnection对象对应的输入流
            inputStream = httpUrlConnection.getInputStream();
            // A 2048-byte buffer is refilled until read returns -1. A 5000-byte body, for example,
            // might arrive as 2048 + 2048 + 904, though each read may return fewer bytes.
            byte[] buffer = new byte[2048];

            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, read);
            }
            // toByteArray returns a new array holding exactly the bytes written, with no unused
            // buffer space.
            return outStream.toByteArray();
        } finally {

            try {
                // Closing a ByteArrayOutputStream has no effect; it is closed here only to match
                // the other resources.
                if (outStream != null) {
                    outStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This verifier defers to the platform default verifier, so installing it
     * when strict SSL is off still rejects a hostname the default would reject.
     */
    final static HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            // The platform default verifier is looked up on every call, so a later change to it
            // applies here as well.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * This builds a TLS context with null key and trust managers, so the
     * platform's default trust store is used; the only effect is replacing the process-wide
     * default socket factory for every later HttpsURLConnection.
     */
    private static void installDefaultSocketFactory() {
        // Install a socket factory using the platform's default trust managers
        try {
            // "TLS" asks the installed providers for their default TLS implementation.
            SSLContext sc = SSLContext.getInstance("TLS");
            // Passing null key and trust managers makes SSLContext search the installed providers
            // for the default implementations. The new SecureRandom supplies the context's
            // randomness.
            sc.init(null, null, new SecureRandom());
            // This runs on every non-strict https request, so each request replaces the
            // process-wide factory with one built from a new context.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // Any failure is printed and ignored, and the previously installed default factory
            // remains in effect.
            e.printStackTrace();
        }
    }
}
