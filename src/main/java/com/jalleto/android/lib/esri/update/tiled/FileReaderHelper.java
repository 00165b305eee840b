/*
 * Base for bundle readers. It holds the folder and bundle name and supplies helpers that decode
 * fixed-width values in two ways: from the current position of a RandomAccessFile, which advances
 * the file pointer, or from an offset inside a byte array. Subclasses build the header, index and
 * image reads on top of these helpers.
 */
package com.jalleto.android.lib.esri.update.tiled;

import com.jalleto.android.core.base.util.ByteUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class FileReaderHelper {
    private File folder;
    private String bundleName;

    FileReaderHelper(File folder, String bundleName) throws FileNotFoundException {
        this.folder = folder;
        this.bundleName = bundleName;
    }

    public abstract void close() throws IOException;

    public abstract BundleHeader readBundleHeader() throws IOException;

    public abstract BundlxInfo readBundlxHeader() throws IOException;

    public abstract byte[] readImage(int row, int column) throws IOException;

    byte[] readBytes(RandomAccessFile access, int len) throws IOException {
        // A length of zero or less yields null, which the int and long helpers turn into -1.
        if (len <= 0) return null;
        byte[] data = new byte[len];
        access.read(data);
        return data;
    }

    int readInt(RandomAccessFile access) throws IOException {
        byte[] data = readBytes(access, 4);
        if (data == null) return -1;
        return ByteUtils.getInt(data, 0);
    }

    /**
     * Reads 5 bytes little-endian: 3C 00 01 00 00 gives 0x1003C = 65596. The & 0xFFL keeps each
     * byte unsigned, so bytes of 0x80 and above do not sign-extend into the upper bits.
     */
    long readLong5(RandomAccessFile access) throws IOException {
        byte[] data = readBytes(access, 5);
        if (data == null) return -1;

        // 5字节小端序
        return (data[4] & 0xFFL) << 32 | (data[3] & 0xFFL) << 24 | (data[2] & 0xFFL) << 16
                | (data[1] & 0xFFL) << 8 | (data[0] & 0xFFL);
    }

    long readLong(RandomAccessFile access) throws IOException {
        byte[] data = readBytes(access, 8);
        if (data == null) return -1;
        return ByteUtils.getLong(data, 0);
    }

    byte[] readBytes(byte[] source, int offset, int len) throws IOException {
        if (len <= 0) return null;
        byte[] data = new byte[len];
        // System.arraycopy throws IndexOutOfBoundsException when offset + len runs past the end of
        // source.
        System.arraycopy(source, offset, data, 0, len);
        return data;
    }

    int readInt(byte[] source, int offset) throws IOException {
        byte[] data = readBytes(source, offset, 4);
        if (data == null) return -1;
        return ByteUtils.getInt(data, 0);
    }

    /**
     * This uses the same byte layout as FileWriteHelper.writeLong5, so any value below 2^40
     * written there reads back unchanged.
     */
    long readLong5(byte[] source, int offset) throws IOException {
        byte[] data = readBytes(source, offset, 5);
        if (data == null) return -1;

        // 5字节小端序
        long high = (data[4] & 0xFFL) << 32 | (data[3] & 0xFFL) << 24 | (data[2] & 0xFFL) << 16
                | (data[1] & 0xFFL) << 8;
        return (data[0] & 0xFFL) | high;
    }

    long readLong(byte[] source, int offset) throws IOException {
        byte[] data = readBytes(source, offset, 8);
        if (data == null) return -1;
        return ByteUtils.getLong(data, 0);
    }

    public File getFolder() {
        return folder;
    }

    public String getBundleName() {
        return bundleName;
    }

}
