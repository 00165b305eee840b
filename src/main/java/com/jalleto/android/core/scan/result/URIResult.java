/*
 * Copies the URI and its title from a ZXing URI parse result into a serializable holder whose
 * fields never change after construction.
 */
package com.jalleto.android.core.scan.result;

import com.google.zxing.client.result.URIParsedResult;

public class URIResult extends Result {
    private final String uri;
    private final String title;

    public URIResult(URIParsedResult result) {
        this.uri = result.getURI();
        this.title = result.getTitle();
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }
}
