/*
 * Uploads a fixed set of files or content Uris as a multipart POST and turns the JSON reply into a
 * flat string map. Builder collects File and Uri items into one list, and build copies that list
 * into the instance. The blocking connect and connectOld send every item under the part name
 * infoFile with no form fields, then parse the reply with GMobileResult or GMobileResultOld. The
 * listener overloads run the blocking call through ThreadRunUtils and pass the map or the
 * exception to the listener when one is given.
 */
package com.jalleto.android.lib.old.jalleto.network;

import android.net.Uri;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.network.HttpUtils;
import com.jalleto.android.core.network.bean.HttpFileEntity;
import com.jalleto.android.core.network.exception.CoreNetworkException;
import com.jalleto.android.lib.jalleto.network.GMobileResult;
import com.jalleto.android.lib.old.jalleto.network.builder.OnFileMobileNetResultListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FileMobileNetwork {
    /**
     * When filled through Builder this list holds only File and Uri objects, because the typed add
     * methods are the only way in.
     */
    private List<Object> fileList = new ArrayList<>();

    /**
     * Copies the builder's list, so anything added to the builder after build does not change this
     * instance.
     */
    private FileMobileNetwork(Builder builder){
        fileList.addAll(builder.fileList);
    }

    /**
     * 异步连接网络
     * @param url               地址
     * @param mobileResultListener 执行监听
     */
    public void connect(final String url,final OnFileMobileNetResultListener mobileResultListener){
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Map<String,String>>() {
            @Override
            public Map<String, String> doInBackground(Void... params) throws Exception {
                // Resolves to the blocking overload because the only argument is a String.
                return connect(url);
            }
        }, new ThreadRunUtils.OnResultOK<Map<String, String>>() {
            @Override
            public void onResultOK(Map<String, String> result) {
                // A null listener is allowed; the upload still runs and its outcome is dropped.
                if(mobileResultListener != null){
                    mobileResultListener.success(result);
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception ex) {
                if(mobileResultListener != null){
                    mobileResultListener.error(ex);
                }
            }
        });
    }

    /**
     * 访问网络并返回值，必须在线程中调用
     * @param url               地址
     * @throws IOException
     */
    public Map<String,String> connect(String url) throws IOException, CoreNetworkException {
        //文件列表
        List<HttpFileEntity> fileList = new ArrayList<>();
        // Every item goes under the same part name, infoFile; any object that is neither a File
        // nor a Uri, including null, is skipped.
        for(Object obj : this.fileList){
            if(obj instanceof File){
                fileList.add(new HttpFileEntity("infoFile",(File) obj));
            }else if(obj instanceof Uri){
                fileList.add(new HttpFileEntity("infoFile",(Uri) obj));
            }
        }
        //执行post操作
        String result = HttpUtils.post(url, new ArrayList<>(),fileList);
        // Logging happens only after the post returns, so uploads whose post throws are not logged
        // here.
        if(AppData.LOG_DEBUG){
            LogUtils.d("文件上传：" + url);
        }

        GMobileResult gMobileResult = new GMobileResult(result);
        if(!gMobileResult.isSuccess()){
            // A reply the server marks as unsuccessful becomes a RuntimeException that carries its
            // message, not one of the declared checked exceptions.
            throw new RuntimeException(gMobileResult.getMessage());
        }else {
            Map<String,String> map = new HashMap<>();
            // The result must be a JSON object; any other non-null type fails this cast with
            // ClassCastException.
            JSONObject resultJSONObject = (JSONObject) gMobileResult.getResult();
            Iterator<String> iterator = resultJSONObject.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                // optString turns each value into text, so {"id":5,"tags":[1]} becomes id→"5" and
                // tags→"[1]"; nested values are not expanded.
                map.put(key,resultJSONObject.optString(key));
            }
            return map;
        }
    }

    /**
     * 异步连接网络（旧版结果格式）
     * @param url               地址
     * @param mobileResultListener 执行监听
     */
    public void connectOld(final String url,final OnFileMobileNetResultListener mobileResultListener){
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Map<String,String>>() {
            @Override
            public Map<String, String> doInBackground(Void... params) throws Exception {
                // Same async wrapper as connect, but it delegates to connectOld so the reply is
                // read in the older format.
                return connectOld(url);
            }
        }, new ThreadRunUtils.OnResultOK<Map<String, String>>() {
            @Override
            public void onResultOK(Map<String, String> result) {
                if(mobileResultListener != null){
                    mobileResultListener.success(result);
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception ex) {
                if(mobileResultListener != null){
                    mobileResultListener.error(ex);
                }
            }
        });
    }

    /**
     * 访问网络并返回值（旧版结果格式），必须在线程中调用
     * @param url               地址
     * @throws IOException
     */
    public Map<String,String> connectOld(String url) throws IOException, CoreNetworkException {
        //文件列表
        List<HttpFileEntity> fileList = new ArrayList<>();
        for(Object obj : this.fileList){
            if(obj instanceof File){
                fileList.add(new HttpFileEntity("infoFile",(File) obj));
            }else if(obj instanceof Uri){
                fileList.add(new HttpFileEntity("infoFile",(Uri) obj));
            }
        }
        //执行post操作
        String result = HttpUtils.post(url, new ArrayList<>(),fileList);
        if(AppData.LOG_DEBUG){
            LogUtils.d("文件上传：" + url);
        }

        // The older format keeps the payload in targetResult and the failure text in errorMessage.
        GMobileResultOld gMobileResult = new GMobileResultOld(result);
        if(!gMobileResult.isSuccess()){
            throw new RuntimeException(gMobileResult.getErrorMessage());
        }else {
            Map<String,String> map = new HashMap<>();
            JSONObject resultJSONObject = (JSONObject) gMobileResult.getTargetResult();
            Iterator<String> iterator = resultJSONObject.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                map.put(key,resultJSONObject.optString(key));
            }
            return map;
        }
    }


    /**
     * 构建类
     */
    public static class Builder{
        /**
         * File and Uri items are mixed in insertion order, and that order is the upload order.
         */
        private List<Object> fileList = new ArrayList<>();

        public Builder(){}

        public Builder addFile(File defaultFile){
            fileList.add(defaultFile);
            return this;
        }

        /**
         * A null list makes addAll throw NullPointerException; null elements inside the list are
         * kept here and later skipped by the instanceof checks.
         */
        public Builder addFileList(List<File> fileEntityList){
            fileList.addAll(fileEntityList);
            return this;
        }

        public Builder addUri(Uri defaultUri){
            fileList.add(defaultUri);
            return this;
        }

        public Builder addUriList(List<Uri> uriEntityList){
            fileList.addAll(uriEntityList);
            return this;
        }

        /**
         * Each call builds a separate instance with its own copy of the current list.
         */
        public FileMobileNetwork build(){
            return new FileMobileNetwork(this);
        }
    }
}
