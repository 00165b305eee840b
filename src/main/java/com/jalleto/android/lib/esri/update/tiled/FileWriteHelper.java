/*
 * Base for bundle writers. It holds the output folder and bundle name and supplies helpers that
 * encode ints, longs and 5-byte offsets either into a byte array at an index or straight into a
 * file. File writes go through a memory-mapped region at an absolute position, so they do not use
 * or move the file pointer.
 */
package com.jalleto.android.lib.esri.update.tiled;

import com.jalleto.android.core.base.util.ByteUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public abstract class FileWriteHelper {

    private File folder;
    private String bundleName;

    /**
     * 构造转换
     *
     * @param outFolder  输出目录
     * @param bundleName bundle文件名
     */
    FileWriteHelper(File outFolder, String bundleName) throws FileNotFoundException {
        this.folder = outFolder;
        this.bundleName = bundleName;
    }

    public abstract void close() throws IOException;

    public abstract void writeImage(BundlxInfo bundlxInfo, int row, int column, byte[] imageData) throws IOException;

    public abstract void writeStartEnd(BundleHeader bundleHeader, BundlxInfo bundlxInfo) throws IOException;

    void writeBytes(RandomAccessFile access, int pos, byte[] data) throws IOException {
        // Mapping READ_WRITE needs a channel opened for both reading and writing. It grows the
        // file when the region extends past its end, so a 1000-byte record mapped at 65596 makes
        // the file at least 66596 bytes long.
        access.getChannel().map(FileChannel.MapMode.READ_WRITE, pos, data.length)
                .put(ByteBuffer.wrap(data, 0, data.length));
    }

    /**
     * Only the first len bytes of data are written, which lets a partly filled buffer be flushed.
     */
    void writeBytes(RandomAccessFile access, int pos, byte[] data, int len) throws IOException {
        access.getChannel().map(FileChannel.MapMode.READ_WRITE, pos, len)
                .put(ByteBuffer.wrap(data, 0, len));
    }

    /**
     * Because pos is an int, file positions are limited to below 2^31.
     */
    void writeInt(RandomAccessFile access, int pos, int value) throws IOException {
        byte[] data = new byte[4];
        ByteUtils.putInt(data, value, 0);
        writeBytes(access, pos, data);
    }

    void writeLong(RandomAccessFile access, int pos, long value) throws IOException {
        byte[] data = new byte[8];
        ByteUtils.putLong(data, value, 0);
        writeBytes(access, pos, data);
    }

    /**
     * Keeps the low 40 bits, least significant byte first, and drops any higher bits. For example,
     * 65596 becomes 3C 00 01 00 00.
     */
    void writeLong5(RandomAccessFile access, int pos, long value) throws IOException {
        byte[] data = new byte[5];
        data[4] = (byte) (value >> 32);
        data[3] = (byte) (value >> 24);
        data[2] = (byte) (value >> 16);
        data[1] = (byte) (value >> 8);
        data[0] = (byte) (value);
        writeBytes(access, pos, data);
    }

    void writeBytes(byte[] target, int startIndex, byte[] data) throws IOException {
        // All of data is copied, and the call throws if data does not fit starting at startIndex.
        System.arraycopy(data, 0, target, startIndex, data.length);
    }

    void writeInt(byte[] target, int startIndex, int value) throws IOException {
        byte[] data = new byte[4];
        ByteUtils.putInt(data, value, 0);
        writeBytes(target, startIndex, data);
    }

    void writeLong(byte[] target, int startIndex, long value) throws IOException {
        byte[] data = new byte[8];
        ByteUtils.putLong(data, value, 0);
        writeBytes(target, startIndex, data);
    }

    /**
     * Uses the same layout as the file version. The writer uses this one to patch index entries in
     * memory before the index is written out.
     */
    void writeLong5(byte[] target, int startIndex, long value) throws IOException {
        byte[] data = new byte[5];
        data[4] = (byte) (value >> 32);
        data[3] = (byte) (value >> 24);
        data[2] = (byte) (value >> 16);
        data[1] = (byte) (value >> 8);
        data[0] = (byte) (value);
        writeBytes(target, startIndex, data);
    }

    public File getFolder() {
        return folder;
    }

    public String getBundleName() {
        return bundleName;
    }
}
