/*
 * Adds a byte length and a readable description to InputStreamSource.
 */
package com.jalleto.android.core.easybean.io;

import java.io.IOException;

public interface Resource extends InputStreamSource {

    long contentLength() throws IOException;

    String getDescription();
}
