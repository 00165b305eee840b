/*
 * Writes a rebuilt bundle and index to temporary files whose names end in '~'. writeImage is
 * called once per cell. It records the cell's data offset in the caller's BundlxInfo and queues a
 * length-prefixed record in a memory buffer, which is flushed to disk whenever it is full.
 * writeStartEnd must come last: it flushes what remains, writes the header at offset 0 and writes
 * the whole index. close resets the size counter and closes both files.
 */
package com.jalleto.android.lib.esri.update.tiled;

import com.jalleto.android.core.base.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class Esri1FileWriteHelper extends FileWriteHelper {
    static final String FILE_SUFFIX_BUNDLE = ".bundle" + "~";
    static final String FILE_SUFFIX_BUNDLX = ".bundlx" + "~";

    private RandomAccessFile accessBundle;
    private RandomAccessFile accessBundlx;

    /**
     * 写入的文件大小
     */
    private int fileSize = 0;
    /**
     * 从哪里开始写入数据
     */
    private int prevBundleSeek = 0;
    /**
     * 页面图片数据缓存
     */
    private BundleByteBuffer byteBuffer = new BundleByteBuffer();

    /**
     * 构造转换
     *
     * @param outFolder  输出目录
     * @param bundleName bundle文件名
     */
    Esri1FileWriteHelper(File outFolder, String bundleName) throws IOException {
        super(outFolder, bundleName);

        File outBundle = new File(outFolder, bundleName + FILE_SUFFIX_BUNDLE);
        File outBundlx = new File(outFolder, bundleName + FILE_SUFFIX_BUNDLX);
        //步骤1:创建文件
        FileUtils.createOrExistsFile(outBundle);
        FileUtils.createOrExistsFile(outBundlx);

        //步骤2:打开分片文件准备读写
        this.accessBundle = new RandomAccessFile(outBundle, "rws");
        // Read-write access is required because FileWriteHelper maps regions READ_WRITE. The 's'
        // in rws asks that each update reach the storage device synchronously.
        this.accessBundlx = new RandomAccessFile(outBundlx, "rws");
    }

    @Override
    public void close() throws IOException {
        // Resetting fileSize makes a later writeImage on this instance treat its image as the
        // first one again.
        fileSize = 0;
        if (accessBundle != null) accessBundle.close();
        if (accessBundlx != null) accessBundlx.close();
    }

    @Override
    public void writeImage(BundlxInfo bundlxInfo, int row, int column, byte[] imageData) throws IOException {
        // The slot is computed for every cell, empty or not, so every cell's index entry is
        // rewritten.
        int bundlxSeek = getBundlxSeek(row, column);

        if (imageData == null || imageData.length == 0) {
            //步骤1:byte数据为空,则写入页面空图片信息
            int pageSeek = getEmptyPicSeek(row, column);
            // An empty cell points into the header's 65536-byte block at 60 + slot*4 instead of at
            // image data. For example, slot 642 points at 2628. No bytes are appended, so fileSize
            // does not change.
            writeLong5(bundlxInfo.getContent(), bundlxSeek, pageSeek);
        } else {
            //首次写入时,图片数据从文件头之后开始
            if (fileSize == 0) {
                // The first real image sets both counters to 65596, the header size. Image data
                // therefore lands after the header, which writeStartEnd writes later.
                fileSize = 65596;
                prevBundleSeek = fileSize;
            }

            //步骤1:写入分片文件每个图片的信息
            long bundleSeek = fileSize;
            // The recorded offset is the logical end of the file and includes records still in the
            // buffer, so it is known before those bytes reach disk.
            writeLong5(bundlxInfo.getContent(), bundlxSeek, bundleSeek);

            //步骤2:写入分片文件数据
            int prevImageDataLength = 4 + imageData.length;
            // The buffer is flushed before adding a record that would not fit, so no record is
            // ever split across two flushes.
            if (byteBuffer.checkNextData(prevImageDataLength)) writeBundleBuffer();
            byteBuffer.putInt(imageData.length);
            byteBuffer.putBytes(imageData);
            //记录写到哪里,用于下次写入
            fileSize = fileSize + prevImageDataLength;
        }
    }

    @Override
    public void writeStartEnd(BundleHeader bundleHeader, BundlxInfo bundlxInfo) throws IOException {
        // fileSize already counts buffered records, so it is final before the flush. It stays 0 if
        // no cell had image bytes.
        bundleHeader.setFileSize(fileSize);

        //步骤1:继续写入剩余的图片数据到bundle
        writeBundleBuffer();

        //步骤2:写入分片文件的头
        writeBundleHeader(bundleHeader);

        //步骤3:写入分片文件的索引头
        //步骤4:写入分片文件的索引中间值
        //步骤5:写入分片文件的索引尾值
        byte[] bundlx = new byte[16 + UpdateTiledManager.SIZE * UpdateTiledManager.SIZE * 5 + 16];
        // The index is assembled in memory as 16 + 128*128*5 + 16 = 81952 bytes and then written
        // at offset 0 in one mapped write.
        writeBytes(bundlx, 0, bundlxInfo.getStart());
        writeBytes(bundlx, 16, bundlxInfo.getContent());
        writeBytes(bundlx, 16 + UpdateTiledManager.SIZE * UpdateTiledManager.SIZE * 5, bundlxInfo.getEnd());
        writeBytes(accessBundlx, 0, bundlx);
    }

    /**
     * 写入bundle分片文件的图片数据
     */
    private void writeBundleBuffer() throws IOException {
        int len = byteBuffer.getValidLength();
        // Returns early when nothing is queued, for example when only empty cells were written
        // since the last flush.
        if (len == 0) return;

        byte[] data = byteBuffer.getBundleBuffer();
        // Only the filled prefix is written, at prevBundleSeek, which is the file position just
        // after the previous flush.
        writeBytes(accessBundle, prevBundleSeek, data, len);

        //记录上次写到哪里,用于下次写入
        prevBundleSeek = prevBundleSeek + len;
        // Clearing resets validLength so the next record starts at index 0 of the array.
        byteBuffer.clearData();
    }

    /**
     * 写入bundle分片文件的头
     */
    private void writeBundleHeader(BundleHeader bundle) throws IOException {
        // The header is built in memory at its full 65596 bytes. getEmptyData must hold at most
        // 65536 bytes, or the copy at offset 60 runs past the end of the array.
        byte[] bundleHead = new byte[65596];
        //步骤1:写8个字节的固定值
        writeBytes(bundleHead, 0, bundle.getFixedValue1());
        //步骤2:写存在的数据大小,4个字节
        writeInt(bundleHead, 8, bundle.getNonEmptySize());
        //步骤3:写4个字节的固定值
        writeBytes(bundleHead, 12, bundle.getFixedValue2());
        //步骤4:写存在占位空间,8个字节
        writeLong(bundleHead, 16, bundle.getNonEmptyCount());
        //步骤5:写文件大小,8个字节
        writeLong(bundleHead, 24, bundle.getFileSize());
        //步骤6:写固定值,12个字节
        writeBytes(bundleHead, 32, bundle.getFixedValue3());

        //步骤7:写行起始,4个字节
        writeInt(bundleHead, 44, bundle.getRowStart());
        //步骤8:写行结束,4个字节
        writeInt(bundleHead, 48, bundle.getRowEnd());
        //步骤9:写列起始,4个字节
        writeInt(bundleHead, 52, bundle.getColumnStart());
        //步骤10:写列结束,4个字节
        writeInt(bundleHead, 56, bundle.getColumnEnd());

        //步骤11:写65536个占位的byte
        writeBytes(bundleHead, 60, bundle.getEmptyData());

        writeBytes(accessBundle, 0, bundleHead);
    }

    /**
     * This must compute the same slot as Esri1FileReaderHelper.getSeekSize. Otherwise copied cells
     * are recorded in the wrong index entries.
     */
    private int getBundlxSeek(int row, int column) {
        int startRow = row / UpdateTiledManager.SIZE * UpdateTiledManager.SIZE;
        int startColumn = column / UpdateTiledManager.SIZE * UpdateTiledManager.SIZE;
        int offset = (row - startRow) + (column - startColumn) * UpdateTiledManager.SIZE;
        return offset * 5;
    }

    /**
     * 获取页面空图片索引地址
     */
    private int getEmptyPicSeek(int row, int column) {
        int startRow = row / UpdateTiledManager.SIZE * UpdateTiledManager.SIZE;
        int startColumn = column / UpdateTiledManager.SIZE * UpdateTiledManager.SIZE;
        int offset = (row - startRow) + (column - startColumn) * UpdateTiledManager.SIZE;
        // Each slot takes 4 bytes, and 128*128*4 = 65536, exactly the size of the block at offset
        // 60.
        return 60 + offset * 4;
    }

}
