/*
 * Mutable holder for the parsed header fields of a compact v1 tile bundle. Callers fill it through
 * the setters and read it back through the getters in the same field order as the bytes. The class
 * itself never checks lengths, so each byte array must already have the length its field comment
 * gives (8, 4, 12 or 65536 bytes) before anything writes the header.
 */
package com.jalleto.android.lib.esri.update.tiled;

/**
 * Esri紧凑型切片(v1) .bundle 文件头（60字节字段 + 65536字节空图片占位）
 */
public class BundleHeader {
    // 8字节固定值
    private byte[] fixedValue1;
    // 存在的图片大小
    private int nonEmptySize;
    // 4字节固定值
    private byte[] fixedValue2;
    // 存在的占位空间（图片数*4）
    private long nonEmptyCount;
    // 文件大小
    private long fileSize;
    // 12字节固定值
    private byte[] fixedValue3;
    // 行列范围
    private int rowStart;
    /**
     * rowStart..rowEnd and columnStart..columnEnd bound the tile rows and columns that this bundle
     * covers.
     */
    private int rowEnd;
    private int columnStart;
    private int columnEnd;
    // 65536字节空图片占位
    private byte[] emptyData;

    public byte[] getFixedValue1() {
        return fixedValue1;
    }

    public void setFixedValue1(byte[] fixedValue1) {
        this.fixedValue1 = fixedValue1;
    }

    public int getNonEmptySize() {
        return nonEmptySize;
    }

    public void setNonEmptySize(int nonEmptySize) {
        this.nonEmptySize = nonEmptySize;
    }

    public byte[] getFixedValue2() {
        return fixedValue2;
    }

    public void setFixedValue2(byte[] fixedValue2) {
        this.fixedValue2 = fixedValue2;
    }

    public long getNonEmptyCount() {
        return nonEmptyCount;
    }

    /**
     * Stored as the existing-image count times 4, so a bundle holding 10 images stores 40.
     */
    public void setNonEmptyCount(long nonEmptyCount) {
        this.nonEmptyCount = nonEmptyCount;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * This value is the bundle's total size in bytes, header included, so it must change whenever
     * images are added or replaced.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public byte[] getFixedValue3() {
        return fixedValue3;
    }

    public void setFixedValue3(byte[] fixedValue3) {
        this.fixedValue3 = fixedValue3;
    }

    public int getRowStart() {
        return rowStart;
    }

    public void setRowStart(int rowStart) {
        this.rowStart = rowStart;
    }

    public int getRowEnd() {
        return rowEnd;
    }

    public void setRowEnd(int rowEnd) {
        this.rowEnd = rowEnd;
    }

    public int getColumnStart() {
        return columnStart;
    }

    public void setColumnStart(int columnStart) {
        this.columnStart = columnStart;
    }

    public int getColumnEnd() {
        return columnEnd;
    }

    public void setColumnEnd(int columnEnd) {
        this.columnEnd = columnEnd;
    }

    public byte[] getEmptyData() {
        return emptyData;
    }

    /**
     * The 65536-byte block stands in for tiles that have no image and follows the header fields.
     */
    public void setEmptyData(byte[] emptyData) {
        this.emptyData = emptyData;
    }
}
