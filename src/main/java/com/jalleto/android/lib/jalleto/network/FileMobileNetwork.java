/*
 * Uploads a set of files and content Uris to a server in one POST and returns the server's result
 * as a list of strings. Builder gathers File and Uri objects in order, and build() copies them
 * into the network object. connect(String) wraps each one as an "infoFile" part, posts it with no
 * form fields and parses the reply. On failure it throws with the server message; otherwise it
 * converts the result array to strings. The listener form runs the same call on a background
 * thread, and connectOld does the same but reads the reply through GMobileResultOld.
 */
package com.jalleto.android.lib.jalleto.network;

import android.net.Uri;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.network.HttpUtils;
import com.jalleto.android.core.network.bean.HttpFileEntity;
import com.jalleto.android.core.network.exception.CoreNetworkException;
import com.jalleto.android.lib.old.jalleto.network.GMobileResultOld;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 用于移动端服务器上传文件的网络连接
 */
public class FileMobileNetwork {
    /**
     * Copied from the builder at construction, so adding to the builder after build() does not
     * change this upload.
     */
    private List<Object> fileList = new ArrayList<>();

    private FileMobileNetwork(Builder builder) {
        fileList.addAll(builder.fileList);
    }

    /**
     * 请求数据
     *
     * @param targetName   请求地址
     * @param onResultListener 结果监听
     */
    public void connect(final String targetName, final OnFileMobileNetResultListener onResultListener) {
        // Runs the blocking overload off the calling thread. Its list goes to success, and any
        // thrown exception, including the RuntimeException for a server-side failure, goes to
        // error. A null listener drops both.
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, List<String>>() {
                                      @Override
                                      public List<String> doInBackground(Void... params) throws Exception {
                                          return connect(targetName);
                                      }
                                  },
                new ThreadRunUtils.OnResultOK<List<String>>() {
                    @Override
                    public void onResultOK(List<String> result) {
                        if (onResultListener != null) {
                            onResultListener.success(result);
                        }
                    }
                }, new ThreadRunUtils.OnResultError() {
                    @Override
                    public void onResultError(Exception e) {
                        if (onResultListener != null) {
                            onResultListener.error(e);
                        }
                    }
                });
    }

    /**
     * 请求远程服务器数据
     *
     * @param targetName 请求地址
     * @return 服务器返回的字符串列表
     */
    public List<String> connect(String targetName) throws IOException, CoreNetworkException {
        List<HttpFileEntity> list = new ArrayList<>();
        // Only File and Uri entries become parts; anything else, including null elements added
        // through addFileList or addUriList, is skipped.
        for (Object object : fileList) {
            if (object instanceof File) {
                // Every part uses the same field name "infoFile", so the server receives them as
                // repeated values of one field, in the order they were added.
                list.add(new HttpFileEntity("infoFile", (File) object));
            } else if (object instanceof Uri) {
                list.add(new HttpFileEntity("infoFile", (Uri) object));
            }
        }
        // The empty list means no plain form fields are sent alongside the files.
        String json = HttpUtils.post(targetName, new ArrayList(),
                list);
        if (AppData.LOG_DEBUG) {
            LogUtils.d("文件上传：" + targetName);
        }
        GMobileResult gMobileResult = new GMobileResult(json);
        // A reply reporting failure becomes an unchecked RuntimeException carrying the server's
        // message, not one of the declared exceptions, so callers must catch it separately.
        if (!gMobileResult.isSuccess()) {
            throw new RuntimeException(gMobileResult.getMessage());
        } else {
            // The result must be a JSONArray, otherwise the cast throws ClassCastException.
            // optString turns each element into text, e.g. ["a.png", 3] gives ["a.png", "3"].
            JSONArray jsonArray = (JSONArray)gMobileResult.getResult();
            List<String> resultList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String value = jsonArray.optString(i);
                resultList.add(value);
            }
            return resultList;
        }
    }

    /**
     * 请求数据
     *
     * @param targetName   请求地址
     * @param onResultListener 结果监听
     */
    public void connectOld(final String targetName, final OnFileMobileNetResultListener onResultListener) {
        // Same background wrapper as connect, but it runs connectOld.
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, List<String>>() {
                                      @Override
                                      public List<String> doInBackground(Void... params) throws Exception {
                                          return connectOld(targetName);
                                      }
                                  },
                new ThreadRunUtils.OnResultOK<List<String>>() {
                    @Override
                    public void onResultOK(List<String> result) {
                        if (onResultListener != null) {
                            onResultListener.success(result);
                        }
                    }
                }, new ThreadRunUtils.OnResultError() {
                    @Override
                    public void onResultError(Exception e) {
                        if (onResultListener != null) {
                            onResultListener.error(e);
                        }
                    }
                });
    }

    /**
     * 请求远程服务器数据
     *
     * @param targetName 请求地址
     * @return 服务器返回的字符串列表
     */
    public List<String> connectOld(String targetName) throws IOException, CoreNetworkException {
        List<HttpFileEntity> list = new ArrayList<>();
        for (Object object : fileList) {
            if (object instanceof File) {
                list.add(new HttpFileEntity("infoFile", (File) object));
            } else if (object instanceof Uri) {
                list.add(new HttpFileEntity("infoFile", (Uri) object));
            }
        }
        String json = HttpUtils.post(targetName, new ArrayList(),
                list);
        if (AppData.LOG_DEBUG) {
            LogUtils.d("文件上传：" + targetName);
        }
        GMobileResultOld gMobileResultOld = new GMobileResultOld(json);
        // Same flow as connect, reading success, error message and result through the
        // GMobileResultOld accessors.
        if (!gMobileResultOld.isSuccess()) {
            throw new RuntimeException(gMobileResultOld.getErrorMessage());
        } else {
            JSONArray jsonArray = (JSONArray) gMobileResultOld.getTargetResult();
            List<String> resultList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String value = jsonArray.optString(i);
                resultList.add(value);
            }
            return resultList;
        }
    }

    /**
     * 属性设置类
     */
    public static class Builder {
        /**
         * Accumulates File and Uri objects in insertion order; duplicates are kept and each
         * becomes its own part.
         */
        private List<Object> fileList = new ArrayList<>();

        public Builder addFile(File file) {
            this.fileList.add(file);
            return this;
        }

        /**
         * Adds every element of the list, including nulls, which connect later skips.
         */
        public Builder addFileList(List<File> fileList) {
            this.fileList.addAll(fileList);
            return this;
        }

        public Builder addUri(Uri uri) {
            this.fileList.add(uri);
            return this;
        }

        public Builder addUriList(List<Uri> uriList) {
            this.fileList.addAll(uriList);
            return this;
        }

        /**
         * Each call creates a new FileMobileNetwork with its own copy of the list, so one builder
         * can produce several uploads.
         */
        public FileMobileNetwork build() {
            return new FileMobileNetwork(this);
        }
    }
}
