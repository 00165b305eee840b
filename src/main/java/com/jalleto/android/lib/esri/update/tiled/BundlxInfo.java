/*
 * Holds a bundle index split into its three parts. content is the slot table, so with 128*128
 * slots of 5 bytes each it is 81920 bytes long, between the 16-byte start block and the 16-byte
 * end block.
 */
package com.jalleto.android.lib.esri.update.tiled;

/**
 * Esri紧凑型切片(v1) .bundlx 索引文件：16字节开头固定值，128*128个5字节小端序的切片位置，16字节结尾固定值
 */
public class BundlxInfo {
    private byte[] start;
    private byte[] content;
    private byte[] end;

    public byte[] getStart() {
        return start;
    }

    public void setStart(byte[] start) {
        this.start = start;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getEnd() {
        return end;
    }

    public void setEnd(byte[] end) {
        this.end = end;
    }
}
