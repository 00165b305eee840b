/*
 * Resource for a remote file addressed by URL. Every getInputStream call opens a new connection,
 * and because contentLength is inherited, measuring the size downloads the full body.
 */
package com.jalleto.android.core.gspring.io;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.EncodeUtils;
import com.jalleto.android.core.gspring.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class FileNetworkResource extends AbstractResource {

    private String url;

    FileNetworkResource(String url) {
        this.url = url;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The url is passed through EncodeUtils.urlEncodeChina before parsing. A malformed result
        // throws MalformedURLException, which is an IOException.
        return new URL(EncodeUtils.urlEncodeChina(url)).openStream();
    }

    @Override
    public String getDescription() {
        // Shows the url exactly as it was given, not the encoded form used for the connection.
        return AppData.getContext().getString(R.string.core_g_spring_description_network_file, url);
    }
}
