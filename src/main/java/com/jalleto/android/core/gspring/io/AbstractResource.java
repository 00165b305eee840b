/*
 * Gives every Resource a default contentLength by opening a fresh stream from getInputStream and
 * counting its bytes. Subclasses then only have to supply a stream and a description, unless they
 * can measure size more cheaply.
 */
package com.jalleto.android.core.gspring.io;

import com.jalleto.android.core.base.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

abstract class AbstractResource implements Resource {

    @Override
    public long contentLength() throws IOException {
        // Each call opens a new stream, so the length is measured by consuming the whole content;
        // for a network resource that means a full download.
        InputStream is = getInputStream();
        long size = 0;
        try {
            byte[] buf = new byte[255];
            int readLength = 0;
            // A read may return fewer than 255 bytes, and summing the actual counts gives the
            // exact total. For example, 600 bytes can arrive as 255 + 255 + 90 before -1 ends the
            // loop.
            while ((readLength = is.read(buf)) != -1) {
                size = size + readLength;
            }
        } finally {
            // Handing the stream to StreamUtils.closeIO in finally runs even when a read throws;
            // the IOException still propagates.
            StreamUtils.closeIO(is);
        }
        return size;
    }
}
