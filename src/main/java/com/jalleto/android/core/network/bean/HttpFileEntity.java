/*
 * Holds one file-type request parameter for upload: a parameter name plus either a File or an
 * Android Uri, chosen by which constructor is used. The other source stays null, so readers check
 * getValue and getUri to see which one was set.
 */
package com.jalleto.android.core.network.bean;

import android.net.Uri;

import java.io.File;

/**
 * 文件类型的请求参数（上传文件），文件可以是File或Android的Uri
 */
public class HttpFileEntity {
    private String name; // 参数名称
    private File value; // 文件
    private Uri uri; // 文件Uri

    public HttpFileEntity(String name, File value) {
        this.name = name;
        this.value = value;
    }

    public HttpFileEntity(String name, Uri uri) {
        this.name = name;
        this.uri = uri;
    }

    /**
     * 获得参数名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获得文件，以Uri创建时为null
     */
    public File getValue() {
        return value;
    }

    /**
     * 获得文件Uri，以File创建时为null
     */
    public Uri getUri() {
        return uri;
    }
}
