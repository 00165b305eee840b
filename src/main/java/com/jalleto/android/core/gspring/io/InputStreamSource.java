/*
 * Package-private contract for anything that can open an InputStream on request.
 */
package com.jalleto.android.core.gspring.io;

import java.io.IOException;
import java.io.InputStream;

interface InputStreamSource {

    InputStream getInputStream() throws IOException;

}
