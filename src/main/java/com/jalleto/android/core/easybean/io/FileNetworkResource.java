/*
 * Resource backed by a URL string: each getInputStream opens a new connection, so the inherited
 * contentLength downloads the whole body just to count it.
 */
package com.jalleto.android.core.easybean.io;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.EncodeUtils;
import com.jalleto.android.core.easybean.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 从网络中获取资源文件，返回输入流
 */
class FileNetworkResource extends AbstractResource {
    private String url;

    FileNetworkResource(String url) {
        this.url = url;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The string passes through EncodeUtils.urlEncodeChina before parsing; a malformed result
        // throws MalformedURLException, which is an IOException.
        return new URL(EncodeUtils.urlEncodeChina(url)).openStream();
    }

    @Override
    public String getDescription() {
        return AppData.getContext().getString(R.string.core_g_spring_description_network_file, url);
    }


}
