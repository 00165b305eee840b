/*
 * Reads a tile bundle made of a .bundle data file and a .bundlx index, both opened read-only. The
 * header is parsed from the first 65596 bytes of the bundle. The index is read once and cached.
 * readImage turns a row and column into an index slot, takes the 5-byte offset stored in that
 * slot, then reads a 4-byte length followed by that many image bytes. close releases both files.
 */
package com.jalleto.android.lib.esri.update.tiled;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class Esri1FileReaderHelper extends FileReaderHelper {
    static final String FILE_SUFFIX_BUNDLE = ".bundle";
    static final String FILE_SUFFIX_BUNDLX = ".bundlx";

    private RandomAccessFile accessBundle;
    private RandomAccessFile accessBundlx;
    private BundlxInfo bundlxInfo;

    Esri1FileReaderHelper(File folder, String bundleName) throws IOException {
        super(folder, bundleName);
        this.accessBundle = new RandomAccessFile(new File(folder, bundleName + FILE_SUFFIX_BUNDLE), "r");
        this.accessBundlx = new RandomAccessFile(new File(folder, bundleName + FILE_SUFFIX_BUNDLX), "r");
    }

    @Override
    public void close() throws IOException {
        if (accessBundle != null) accessBundle.close();
        if (accessBundlx != null) accessBundlx.close();
    }

    @Override
    public BundleHeader readBundleHeader() throws IOException {
        accessBundle.seek(0);
        // 65596 bytes is the 60 bytes of fields parsed below plus the 65536-byte block that starts
        // at offset 60.
        byte[] head = readBytes(accessBundle, 65596);

        BundleHeader bundleHeader = new BundleHeader();
        //步骤1:读取8个字节的固定值
        bundleHeader.setFixedValue1(readBytes(head, 0, 8));
        //步骤2:读取存在的数据大小,4个字节
        bundleHeader.setNonEmptySize(readInt(head, 8));
        //步骤3:读取4个字节的固定值
        bundleHeader.setFixedValue2(readBytes(head, 12, 4));
        //步骤4:读取存在占位空间,8个字节
        bundleHeader.setNonEmptyCount(readLong(head, 16));
        //步骤5:读取文件大小,8个字节
        bundleHeader.setFileSize(readLong(head, 24));
        //步骤6:读取固定值,12个字节
        bundleHeader.setFixedValue3(readBytes(head, 32, 12));

        //步骤7:读取行起始,4个字节
        bundleHeader.setRowStart(readInt(head, 44));
        //步骤8:读取行结束,4个字节
        bundleHeader.setRowEnd(readInt(head, 48));
        //步骤9:读取列起始,4个字节
        bundleHeader.setColumnStart(readInt(head, 52));
        //步骤10:读取列结束,4个字节
        bundleHeader.setColumnEnd(readInt(head, 56));

        //步骤11:读取65536个占位的byte
        bundleHeader.setEmptyData(readBytes(head, 60, 65536));
        return bundleHeader;
    }

    @Override
    public BundlxInfo readBundlxHeader() throws IOException {
        // After the first call, later calls return this same object instead of rereading the file,
        // and so does every readImage lookup.
        if (bundlxInfo == null) {
            bundlxInfo = new BundlxInfo();

            accessBundlx.seek(0);
            //步骤1:读取16个字节的开头固定值
            bundlxInfo.setStart(readBytes(accessBundlx, 16));

            //步骤2:之后每5个字节代表一张图片在bundle文件中的开始位置
            bundlxInfo.setContent(readBytes(accessBundlx, UpdateTiledManager.SIZE * UpdateTiledManager.SIZE * 5));

            //步骤3:读取16个字节的结尾固定值
            bundlxInfo.setEnd(readBytes(accessBundlx, 16));
        }

        return bundlxInfo;
    }

    @Override
    public byte[] readImage(int row, int column) throws IOException {
        long seek = getSeekSize(row, column);
        accessBundle.seek(seek);
        // A stored length of 0 marks a cell with no image, so null is returned.
        int size = readInt(accessBundle);
        if (size == 0) return null;
        return readBytes(accessBundle, size);
    }

    /**
     * Cells are stored column-major inside a 128x128 block. Row 130, column 5 gives local row 2
     * and local column 5. That is slot 2 + 5*128 = 642, at byte offset 3210 in the index content.
     */
    private long getSeekSize(int row, int column) throws IOException {
        // Integer division rounds row down to a multiple of SIZE, so 130 becomes 128.
        int startRow = row / UpdateTiledManager.SIZE * UpdateTiledManager.SIZE;
        int startColumn = column / UpdateTiledManager.SIZE * UpdateTiledManager.SIZE;
        int offset = (row - startRow) + (column - startColumn) * UpdateTiledManager.SIZE;
        offset = offset * 5;

        BundlxInfo bundlxInfo = readBundlxHeader();
        return readLong5(bundlxInfo.getContent(), offset);
    }
}
