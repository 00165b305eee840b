/*
 * Base for resources that only supply a stream and a description: contentLength opens a fresh
 * stream, reads it to the end counting bytes, and closes it in finally even when reading fails.
 */
package com.jalleto.android.core.easybean.io;

import com.jalleto.android.core.base.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 抽象资源基础类，默认使用字节长度表示
 */
abstract class AbstractResource implements Resource {
    @Override
    public long contentLength() throws IOException {
        InputStream inputStream = getInputStream();
        try {
            // The buffer only bounds each read; the sum is exact, e.g. a 600-byte stream may
            // arrive as 255 + 255 + 90.
            byte[] bytes = new byte[255];
            long size = 0;
            int temSize;
            while ((temSize = inputStream.read(bytes)) != -1) {
                size = size + temSize;
            }
            return size;
        } finally {
            StreamUtils.closeIO(inputStream);
        }
    }
}
