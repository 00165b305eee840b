/*
 * Collects tile records in a fixed 1 MiB array so that many records can go to disk in one write.
 * validLength marks how many leading bytes are filled. Callers check capacity with checkNextData
 * before each put.
 */
package com.jalleto.android.lib.esri.update.tiled;

import com.jalleto.android.core.base.util.ByteUtils;

import java.util.Arrays;

class BundleByteBuffer {

    private int validLength = 0;
    private byte[] bundleBuffer = new byte[1024 * 1024];

    int getValidLength() {
        return validLength;
    }

    byte[] getBundleBuffer() {
        return bundleBuffer;
    }

    /**
     * True means the record does not fit and the buffer must be flushed first. For example,
     * 1048000 filled bytes plus 600 more exceed 1048576.
     */
    boolean checkNextData(int nextLength) {
        return (validLength + nextLength) > bundleBuffer.length;
    }

    void putBytes(byte[] data) {
        System.arraycopy(data, 0, bundleBuffer, validLength, data.length);
        validLength = validLength + data.length;
    }

    void putInt(int data) {
        byte[] bundleByte = new byte[4];
        ByteUtils.putInt(bundleByte, data, 0);
        putBytes(bundleByte);
    }

    void clearData() {
        validLength = 0;
        Arrays.fill(bundleBuffer, (byte) 0);
    }
}
