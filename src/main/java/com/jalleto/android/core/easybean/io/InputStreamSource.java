/*
 * Single-method source of input streams, extended by Resource.
 */
package com.jalleto.android.core.easybean.io;

import java.io.IOException;
import java.io.InputStream;

interface InputStreamSource {
    InputStream getInputStream() throws IOException;
}
