/*
 * Downloads a URL over HTTP GET into a folder and streams the body to disk in 8 KB chunks. It
 * reports progress after each chunk. The file name comes from Content-Disposition or the URL path,
 * or it is random with the extension kept. A non-200 status, a folder that cannot be made, or any
 * I/O error ends the call with an exception, and the partly written file is then deleted.
 */
package com.jalleto.android.core.network;

import android.text.TextUtils;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.network.exception.CoreNetworkException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.UUID;

/**
 * 文件下载工具类
 */
public final class DownloadUtils {
    /**
     * Both timeouts are in milliseconds: 20 seconds to connect, and 20 seconds without data while
     * reading.
     */
    private static final int CONN_TIMEOUT = 20 * 1000; // 连接超时时间
    private static final int READ_TIMEOUT = 20 * 1000; // 读取超时时间

    /**
     * 禁止实例化工具类
     */
    private DownloadUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 下载进度监听
     */
    public interface OnDownloadProgressListener {
        /**
         * @param totalSize   文件总大小，服务器未给出时为0
         * @param currentSize 已下载大小
         */
        void onProgress(long totalSize, long currentSize);
    }

    /**
     * 下载文件到指定目录，文件名取服务器给出的文件名（Content-Disposition或地址最后一段）
     *
     * @param url    下载地址
     * @param folder 保存目录
     * @return 下载的文件
     */
    public static File downLoadFile(String url, File folder) throws IOException, CoreNetworkException {
        // Keeps the server's name and reports no progress.
        return downLoadFile(url, folder, true, null);
    }

    /**
     * 下载文件到指定目录
     *
     * @param url        下载地址
     * @param folder     保存目录
     * @param isKeepName true：文件名取服务器给出的文件名（同名文件被覆盖）；false：随机文件名（保留扩展名）
     * @return 下载的文件
     */
    public static File downLoadFile(String url, File folder, boolean isKeepName) throws IOException, CoreNetworkException {
        return downLoadFile(url, folder, isKeepName, null);
    }

    /**
     * 下载文件到指定目录，并回调下载进度
     *
     * @param url        下载地址
     * @param folder     保存目录
     * @param isKeepName true：文件名取服务器给出的文件名（同名文件被覆盖）；false：随机文件名（保留扩展名）
     * @param listener   进度监听，可为null
     * @return 下载的文件
     */
    public static File downLoadFile(String url, File folder, boolean isKeepName, OnDownloadProgressListener listener)
            throws IOException, CoreNetworkException {
        // The declarations sit outside the try so the finally block can close them and delete a
        // partial file.
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File targetFile = null;
        boolean isSuccess = false;
        try {
            URL realUrl = new URL(url);
            connection = (HttpURLConnection) realUrl.openConnection();
            connection.setConnectTimeout(CONN_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("GET");
            int responseCode = connection.getResponseCode();
            // Redirect codes such as 302 that are not followed also land here as an error.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new CoreNetworkException(String.format(Locale.getDefault(),
                        AppData.getContext().getString(R.string.core_network_exception_network_error), responseCode, realUrl));
            }
            String fileName = getFileName(connection.getHeaderField("Content-Disposition"), realUrl);
            // Also falls back to a random name when the server name cannot be worked out, even if
            // isKeepName is true.
            if (!isKeepName || TextUtils.isEmpty(fileName)) {
                String extension = "";
                // A leading dot at index 0 counts as no extension: "report.pdf" keeps ".pdf",
                // while ".bashrc" adds nothing to the 32 hex characters.
                if (fileName != null && fileName.lastIndexOf('.') > 0) {
                    extension = fileName.substring(fileName.lastIndexOf('.'));
                }
                fileName = UUID.randomUUID().toString().replace("-", "") + extension;
            }
            if (!FileUtils.createOrExistsDir(folder)) {
                throw new CoreNetworkException(AppData.getContext()
                        .getString(R.string.core_network_exception_create_file_error, folder.getPath()));
            }
            // FileOutputStream truncates an existing file with the same name, which is how
            // same-name files get replaced.
            targetFile = new File(folder, fileName);
            // getContentLengthLong returns -1 when the length is unknown, and max clamps that to
            // the 0 the listener documents.
            long totalSize = Math.max(connection.getContentLengthLong(), 0);
            long currentSize = 0;
            inputStream = new BufferedInputStream(connection.getInputStream());
            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
                currentSize += read;
                // Called on the downloading thread once per chunk, so a slow listener slows the
                // download.
                if (listener != null) {
                    listener.onProgress(totalSize, currentSize);
                }
            }
            outputStream.flush();
            // Set only after the last write and the flush, so any exception before this leaves the
            // file marked for deletion.
            isSuccess = true;
            return targetFile;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
                if (connection != null) connection.disconnect();
            } catch (IOException e) {
                // Close failures are only printed, and they do not stop the delete check below.
                e.printStackTrace();
            }
            // 下载失败时删除不完整的文件
            if (!isSuccess && targetFile != null) {
                FileUtils.deleteFile(targetFile);
            }
        }
    }

    /**
     * 服务器给出的文件名：先取Content-Disposition的filename*或filename，否则取地址路径的最后一段
     */
    private static String getFileName(String contentDisposition, URL url) {
        // Any failure while decoding, such as an unknown charset or bad percent escapes, returns
        // null, and the caller then picks a random name.
        try {
            // Two passes make filename* win over filename whatever their order in the header.
            if (contentDisposition != null) {
                for (String part : contentDisposition.split(";")) {
                    String item = part.trim();
                    if (item.toLowerCase(Locale.ROOT).startsWith("filename*=")) {
                        // 形如 filename*=UTF-8''%E6%96%87%E4%BB%B6.pdf
                        String value = item.substring("filename*=".length());
                        int index = value.indexOf("''");
                        // The text before the two quote marks names the charset for URLDecoder.
                        String charset = index > 0 ? value.substring(0, index) : "UTF-8";
                        // getName drops any directory parts, so "a/b.txt" becomes "b.txt".
                        return new File(URLDecoder.decode(value.substring(index + 2), charset)).getName();
                    }
                }
                for (String part : contentDisposition.split(";")) {
                    String item = part.trim();
                    if (item.toLowerCase(Locale.ROOT).startsWith("filename=")) {
                        // Quotes are removed so that filename="x.zip" gives x.zip.
                        String value = item.substring("filename=".length()).replace("\"", "");
                        return new File(URLDecoder.decode(value, "UTF-8")).getName();
                    }
                }
            }
            String path = url.getPath();
            // A path ending in "/" gives an empty name here, which the caller treats as missing.
            String name = path.substring(path.lastIndexOf('/') + 1);
            // 路径中的“+”不是空格
            return URLDecoder.decode(name.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
