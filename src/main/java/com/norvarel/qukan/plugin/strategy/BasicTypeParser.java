/*
 * Converts primitives, strings and booleans to and from byte arrays, with every multi-byte number
 * in little-endian order, lowest byte first. The readers mask each byte with 255 before shifting,
 * so a negative byte does not sign-extend into higher bits. Most readers index the array without
 * any length check, so a short array throws ArrayIndexOutOfBoundsException.
 */
package com.norvarel.qukan.plugin.strategy;

public class BasicTypeParser {
    public BasicTypeParser() {
    }

    public static byte[] floatToBytes(float value) {
        int fbit = Float.floatToIntBits(value);
        byte[] b = new byte[4];

        int tempArray;
        for(tempArray = 0; tempArray < 4; ++tempArray) {
            // b is filled big-endian first, and the reversal below makes it little-endian. For
            // 1.0f the bits 0x3F800000 give b = {3F,80,00,00} and the result {00,00,80,3F}.
            b[tempArray] = (byte)(fbit >> 24 - tempArray * 8);
        }

        tempArray = b.length;
        byte[] reversed = new byte[tempArray];
        System.arraycopy(b, 0, reversed, 0, tempArray);

        for(int i = 0; i < tempArray / 2; ++i) {
            byte temp = reversed[i];
            reversed[i] = reversed[tempArray - i - 1];
            reversed[tempArray - i - 1] = temp;
        }

        return reversed;
    }

    public static byte[] shortToBytes(short a) {
        return new byte[]{(byte)(a & 255), (byte)(((a & '\uff00') >> 8))};
    }

    public static byte[] charToBytes(char c) {
        return new byte[]{(byte)c, (byte)(c >> 8)};
    }

    public static byte[] longToBytes(long x) {
        return new byte[]{(byte)((int)(x & 255L)), (byte)((int)(x >> 8 & 255L)), (byte)((int)(x >> 16 & 255L)), (byte)((int)(x >> 24 & 255L)), (byte)((int)(x >> 32 & 255L)), (byte)((int)(x >> 40 & 255L)), (byte)((int)(x >> 48 & 255L)), (byte)((int)(x >> 56 & 255L))};
    }

    public static long bytesToLong(byte[] bb) {
        return bytesToLong(bb, 0);
    }

    public static long bytesToLong(byte[] bb, int index) {
        // Reads eight bytes starting at index. The low four are built as an int and masked with
        // 4294967295L (0xFFFFFFFF) so its sign does not spill into the upper half. The high four
        // are shifted as longs and masked into bits 32 to 63.
        return (long)(bb[index + 0] & 255 | bb[index + 1] << 8 & '\uff00' | bb[index + 2] << 16 & 16711680 | bb[index + 3] << 24 & -16777216) & 4294967295L | ((long)bb[index + 7] << 56 & -72057594037927936L | (long)bb[index + 6] << 48 & 71776119061217280L | (long)bb[index + 5] << 40 & 280375465082880L | (long)bb[index + 4] << 32 & 1095216660480L) & -4294967296L;
    }

    public static int bytesToInt(byte[] bb) {
        return bb[0] & 255 | bb[1] << 8 & '\uff00' | bb[2] << 16 & 16711680 | bb[3] << 24 & -16777216;
    }

    public static int bytesToInt(byte[] bb, int index) {
        return bb[index + 0] & 255 | bb[index + 1] << 8 & '\uff00' | bb[index + 2] << 16 & 16711680 | bb[index + 3] << 24 & -16777216;
    }

    public static int toInt(byte[] arr, int offset) {
        int val = 0;
        if(arr != null && arr.length > 0) {
            // Reads arr[0] to arr[3] little-endian whatever offset is. offset is the result for a
            // null or empty array, and a non-empty array shorter than four bytes throws.
            val = 0 | arr[0] & 255 | 65280 & arr[1] << 8 | 16711680 & arr[2] << 16 | -16777216 & arr[3] << 24;
        } else {
            val = offset;
        }

        return val;
    }

    public static byte[] intToBytes(int s) {
        byte[] buf = new byte[]{(byte)(s & 255), (byte)(s >> 8 & 255), (byte)(s >> 16 & 255), (byte)(s >> 24 & 255)};
        return buf;
    }

    /**
     * Writes the four bytes into buf from offset to offset + 3, so buf needs at least offset + 4
     * elements.
     */
    public static void intToBytes(int s, byte[] buf, int offset) {
        buf[offset + 0] = (byte)(s & 255);
        buf[offset + 1] = (byte)(s >> 8 & 255);
        buf[offset + 2] = (byte)(s >> 16 & 255);
        buf[offset + 3] = (byte)(s >> 24 & 255);
    }

    public static byte[] doubleToBytes(double d) {
        long value = Double.doubleToLongBits(d);
        return longToBytes(value);
    }

    public static byte[] stringToBytes(String str) {
        // Encodes with the platform default charset, the same one bytesToString decodes with, so a
        // round trip holds on one device.
        return str.getBytes();
    }

    public static short byteArrayToShort(byte[] bytes) {
        // The cast keeps 16 bits, so {0xFF, 0xFF} gives -1.
        return (short)(bytes[0] & 255 | bytes[1] << 8 & '\uff00');
    }

    public static char bytesToChar(byte[] bytes) {
        return (char)(bytes[0] & 255 | bytes[1] << 8 & '\uff00');
    }

    public static float bytesToFloat(byte[] b) {
        int value = bytesToInt(b);
        return Float.intBitsToFloat(value);
    }

    public static float bytesToFloat(byte[] b, int index) {
        int accum = 0;
        // The |= on an int narrows each long term back to int, so the four bytes starting at index
        // fill bits 0 to 31.
        accum |= (long)(b[0 + index] & 255) << 0;
        accum |= ((long)b[1 + index] & 255L) << 8;
        accum |= ((long)b[2 + index] & 255L) << 16;
        accum |= ((long)b[3 + index] & 255L) << 24;
        return Float.intBitsToFloat(accum);
    }

    public static double bytesToDouble(byte[] b) {
        long l = bytesToLong(b);
        return Double.longBitsToDouble(l);
    }

    public static byte[] toBytes(boolean b) {
        return new byte[]{(byte)(b?1:0)};
    }

    public static boolean toBoolean(byte[] b) {
        // Only a positive first byte gives true. A 0 gives false, and so does any byte from 0x80
        // to 0xFF, which Java reads as negative.
        return b != null && b.length > 0?b[0] > 0:false;
    }

    public static boolean toBoolean(byte[] b, boolean nullValue) {
        return b != null && b.length > 0?b[0] > 0:nullValue;
    }

    public static String bytesToString(byte[] b) {
        // Null or empty input gives null rather than an empty string.
        return b != null && b.length > 0?new String(b):null;
    }
}
