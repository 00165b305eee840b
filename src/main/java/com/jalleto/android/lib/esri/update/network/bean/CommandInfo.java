/*
 * Models one protocol packet: a six-char header, a version, a flag, a combined command word and a
 * data block with its length, serialized in field order. The command word packs the command code
 * into its low byte and option bits above it. setCommandAndOptions builds that word, and
 * getCommand and getOption split it back apart. setData keeps length matched to the data.
 */
package com.jalleto.android.lib.esri.update.network.bean;

import com.jalleto.android.core.base.serialize.SerializedField;

public class CommandInfo {

    private static final long OPTION_MARK = 0xFFFFFF00L;
    private static final long COMMAND_MASK = 0xFFL;

    @SerializedField(length = 6, order = 0)
    private char[] header;

    @SerializedField(order = 1)
    private byte ver;

    @SerializedField(order = 2)
    private long flag;

    @SerializedField(order = 3)
    private long command;

    @SerializedField(order = 4)
    private long length;

    @SerializedField(order = 5)
    private byte[] data;

    public char[] getHeader() {
        return this.header;
    }

    public void setHeader(char[] header) {
        this.header = header;
    }

    public byte getVer() {
        return this.ver;
    }

    public void setVer(byte ver) {
        this.ver = ver;
    }

    public long getFlag() {
        return this.flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public long getCommand() {
        return command & COMMAND_MASK;
    }

    public long getOption() {
        return command & OPTION_MARK;
    }

    /**
     * Options are ORed onto the command, e.g. COMMAND_CHECK with OPT_ALL_REPLY gives 0x0102, which
     * reads back as command 0x02 and option 0x0100; a command above 0xFF would spill into the
     * option bits.
     */
    public void setCommandAndOptions(long command, long... options) {
        this.command = command;
        for (long option : options) {
            this.command |= option;
        }
    }

    public long getLength() {
        return this.length;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
        // A null block is recorded as length 0 rather than failing.
        this.length = (data == null ? 0L : data.length);
    }

    /**
     * 包指令集合
     */
    public static class Command {
        // 流程申请包（对应服务端流程申请包）
        public static final long COMMAND_ENTRY = 0x01;
        // 检测（对应服务端检测包）
        public static final long COMMAND_CHECK = 0x02;
        // 更新流（对应服务端更新流）
        public static final long COMMAND_UPDATE = 0x03;
        // 数据下载（对应服务端数据包下载包）
        public static final long COMMAND_DOWNLOAD = 0x04;
        // 操作过程中出现错误的回复包
        public static final long COMMAND_RECEIPT = 0xFF;
    }

    /**
     * 包命令附加选项集合
     */
    public static class Option {
        public static final long OPT_ALL_REPLY = 0x0100L;
        public static final long OPT_ALL_RECEIPT = 0x0200L;
    }
}
