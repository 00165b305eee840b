/*
 * Writes and reads primitive values at an offset in a byte array in little-endian order: each putX
 * stores the lowest byte at start, and the matching getX rebuilds the value from the same layout,
 * so a value written by putX is read back unchanged. Floats and doubles go through their IEEE 754
 * bit patterns. binary differs, treating the whole array as one unsigned big-endian number. No
 * bounds checks are made, so a start too close to the end throws ArrayIndexOutOfBoundsException.
 */
package com.jalleto.android.core.base.util;

import java.math.BigInteger;

/*
 * @Description: 字节相关工具类
 */

public final class ByteUtils {
    private ByteUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Example: s = 0x1234 stores 0x34 at start and 0x12 at start + 1.
     */
    public static void putShort(byte b[], short s, int start) {
        b[start + 1] = (byte) (s >> 8);
        b[start + 0] = (byte) s;
    }

    public static short getShort(byte b[], int start) {
        // Only the low byte is masked; the high byte's sign extension is cut off by the short
        // cast, so {0x34, 0x12} gives 0x1234 and {0xFF, 0xFF} gives -1.
        return (short) (((b[start + 1] << 8) | b[start + 0] & 0xff));
    }

    public static void putInt(byte b[], int i, int start) {
        b[start + 3] = (byte) (i >> 24);
        b[start + 2] = (byte) (i >> 16);
        b[start + 1] = (byte) (i >> 8);
        b[start + 0] = (byte) i;
    }

    public static int getInt(byte b[], int start) {
        // Each byte is masked before shifting, so a negative byte such as 0x80 adds only its eight
        // bits instead of sign-extended ones.
        int int1 = b[start] & 0xff;
        int int2 = (b[start + 1] & 0xff) << 8;
        int int3 = (b[start + 2] & 0xff) << 16;
        int int4 = (b[start + 3] & 0xff) << 24;
        return int1 | int2 | int3 | int4;
    }

    public static void putLong(byte b[], long x, int start) {
        b[start + 7] = (byte) (x >> 56);
        b[start + 6] = (byte) (x >> 48);
        b[start + 5] = (byte) (x >> 40);
        b[start + 4] = (byte) (x >> 32);
        b[start + 3] = (byte) (x >> 24);
        b[start + 2] = (byte) (x >> 16);
        b[start + 1] = (byte) (x >> 8);
        b[start + 0] = (byte) (x >> 0);
    }

    public static long getLong(byte b[], int start) {
        // Bytes are widened to long before shifting; an int shift by 56 would wrap to a shift by
        // 24.
        long i7 = ((long) b[start + 7] & 0xff) << 56;
        long i6 = ((long) b[start + 6] & 0xff) << 48;
        long i5 = ((long) b[start + 5] & 0xff) << 40;
        long i4 = ((long) b[start + 4] & 0xff) << 32;
        long i3 = ((long) b[start + 3] & 0xff) << 24;
        long i2 = ((long) b[start + 2] & 0xff) << 16;
        long i1 = ((long) b[start + 1] & 0xff) << 8;
        long i0 = ((long) b[start + 0] & 0xff);
        return (i7) | (i6) | (i5) | (i4) | (i3) | (i2) | (i1) | (i0);
    }

    public static void putChar(byte b[], char c, int start) {
        b[start + 1] = (byte) ((c & 0xff00) >> 8);
        b[start + 0] = (byte) (c & 0x00FF);
    }

    public static char getChar(byte b[], int start) {
        // Both bytes are masked, since char is unsigned and a sign-extended high byte would set
        // bits above bit 15.
        return (char) (((b[start + 1] & 0xff) << 8) | (b[start + 0] & 0xff));
    }

    public static void putFloat(byte b[], float f, int start) {
        int data = Float.floatToIntBits(f);// 将float里面的二进制串解释为int整数
        // byteValue keeps the low eight bits and the shift brings the next byte down; the sign
        // fill in the top bits is never stored because only four bytes are written.
        for (int i = 0; i < 4; i++) {
            b[start + i] = Integer.valueOf(data).byteValue();
            data = data >> 8;
        }
    }

    public static float getFloat(byte b[], int start) {
        // Bytes are ORed in without masking, so after each step a mask clears the sign-extended
        // bits above the bytes filled so far; the top byte's extension is dropped by the int cast.
        long int1 = (b[start + 0] & 0xff) | ((long) b[start + 1] << 8);
        int1 &= 0xffff;
        int1 |= ((long) b[start + 2] << 16);
        int1 &= 0xffffff;
        int1 |= ((long) b[start + 3] << 24);
        return Float.intBitsToFloat((int) int1);
    }

    public static void putDouble(byte b[], double f, int start) {
        long data = Double.doubleToLongBits(f);// 将double里面的二进制串解释为long整数
        for (int i = 0; i < 8; i++) {
            b[start + i] = Long.valueOf(data).byteValue();
            data = data >> 8;
        }
    }

    public static double getDouble(byte b[], int start) {
        // Same stepwise masking as getFloat over eight bytes; the last byte needs no mask because
        // a shift by 56 leaves no bits above it.
        long int1 = (long) b[start + 0] & 0xff | ((long) b[start + 1] << 8);
        int1 &= 0xffffL;
        int1 |= ((long) b[start + 2] << 16);
        int1 &= 0xffffffL;
        int1 |= ((long) b[start + 3] << 24);
        int1 &= 0xffffffffL;
        int1 |= ((long) b[start + 4] << 32);
        int1 &= 0xffffffffffL;
        int1 |= ((long) b[start + 5] << 40);
        int1 &= 0xffffffffffffL;
        int1 |= ((long) b[start + 6] << 48);
        int1 &= 0xffffffffffffffL;
        int1 |= ((long) b[start + 7] << 56);
        return Double.longBitsToDouble(int1);
    }

    /**
     * Example: {0x01, 0x00} with radix 2 gives "100000000"; leading zero bytes vanish, so {0x00,
     * 0x0F} with radix 16 gives "f", and an empty array gives "0".
     */
    public static String binary(byte[] bytes, int radix) {
        return new BigInteger(1, bytes).toString(radix);
    }
}
