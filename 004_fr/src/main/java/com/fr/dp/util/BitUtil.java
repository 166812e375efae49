/*
 * Converts bit-column values between three forms: packed bytes holding eight bits each, ASCII
 * '0'/'1' strings with one byte per bit, and a single 't'/'f' byte. Packing reads the character
 * string from the right, so the last character becomes the least significant bit of the last byte.
 * Unpacking expands each byte most significant bit first and then keeps either the leftmost or the
 * rightmost precision characters. stringToBits instead packs left-aligned, padding with zeros on
 * the right.
 */
package com.fr.dp.util;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.BitSet;

public class BitUtil {
    private static final byte TRUE_BYTE = 1;
    private static final char TRUE_CHAR = 't';
    private static final byte FALSE_BYTE = 0;
    private static final char FALSE_CHAR = 'f';

    /**
     *  syscolumn对应bit字段主要为针对MSSQL的bit字段,这里为兼容PG，增补了boolean类型(在PG里是1byte)
     *  bit类型在mssql中默认0,1展现，但内部通过BitSet表示，其byte类型每位表示一个bit类型下true或false值，
     *  而boolean类型在pg中默认通过1byte表示，其byte类型值为't','f'
     *  这里将bit字段转化为0,1二进制byte组合，再将值转为byte数组
     * @param binaryBytes
     * @return
     */
    public static byte[] binaryByte2bitByte(byte[] binaryBytes) {
        if (binaryBytes == null) {
            return null;
        }
        // A lone 't' or 'f' maps straight to 1 or 0; a lone '0' or '1' falls through to the
        // general path and packs the same way.
        if (binaryBytes.length == 1) {
            if (binaryBytes[0] == TRUE_CHAR)
                return  new byte[]{TRUE_BYTE};
            if (binaryBytes[0] == FALSE_CHAR)
                return new byte[]{FALSE_BYTE};
        }
        int d = binaryBytes.length / 8;
        int mod = binaryBytes.length % 8;
        // Rounds up to whole bytes: 9 characters need 2 bytes, 8 need 1.
        byte[] bitBytes = new byte[mod == 0 ? d : d + 1];

        int l = 0, bCur = bitBytes.length, pos = binaryBytes.length - 1;
        byte r = 0;
        while (pos >= 0) {
            if (l == 8) {
                bCur--;
                bitBytes[bCur] = r;
                r = 0;
                l = 0;
            }
            // Each character must be a decimal digit or parseByte throws. The compound assignment
            // narrows the double back to byte, so bit 7 wraps to a negative byte with the right
            // bit pattern. Example: "1011" gives 1+2+0+8 = 11.
            r += Byte.parseByte(String.valueOf((char) binaryBytes[pos])) * Math.pow(2, l);

            pos--;
            l++;
        }
        // A leftover partial group holds the leftmost characters and lands in byte 0. Example:
        // "100000001" gives {1, 1}.
        if (l != 0) {
            bitBytes[0] = r;
        }
        return bitBytes;
    }

    /**
     * 将bit字段的BitSet类型的传入值通过指定长度的二进制byte数组还原
     * @param bitSet
     * @param precision
     * @return
     */
    public static byte[] bitSet2BinaryByte(BitSet bitSet, int precision) {
        byte zero = (byte) String.valueOf(0).charAt(0);
        byte one = (byte) String.valueOf(1).charAt(0);
        byte[] binaryBytes = new byte[precision];
        Arrays.fill(binaryBytes, zero);
        // bitSet.length() is the highest set bit plus one, and bit i goes to position
        // precision-1-i, so bit 0 is the last character. bitSet.length() must not exceed
        // precision. Example: bits {0, 2} with precision 4 give "0101".
        for (int i = 0; i < bitSet.length(); i++) {
            binaryBytes[precision - 1 - i] = bitSet.get(i) ? one : zero;
        }

        return binaryBytes;
    }

    /**
     * 将bit字段的byte数组类型的传入值通过指定长度的二进制byte数组还原
     * 先给出最高位和精度作为数组长度，足位后补0，
     * 如精度为9的bigint类型转bit，多余位补0
     * @param bitBytes
     * @param precision
     * @return
     */
    public static byte[] bitByte2BinaryByteAfterFill(byte[] bitBytes, int precision) {
        if (bitBytes == null) return null;
        byte[] binaryBytes = BitUtil.bitByte2BinaryByte(bitBytes);
        byte[] resultBytes = new byte[precision];
        // Keeps the leftmost precision characters, so precision may not exceed 8 ×
        // bitBytes.length. Example: {0xA0} with precision 3 keeps "101".
        System.arraycopy(binaryBytes, 0, resultBytes, 0,precision);
        return resultBytes;
    }

    /**
     * 将bit字段的byte数组类型的传入值通过指定长度的二进制byte数组还原
     * 截位，先给出最高位和精度作为数组长度，取最高位的后精度长度的二进制数，
     * 如精度为3的tinyint类型最高位为5，则取101
     * @param bitBytes
     * @param precision
     * @return
     */
    public static byte[] bitByte2BinaryByte(byte[] bitBytes, int precision) {
        if (bitBytes == null) return null;

        byte[] binaryBytes = BitUtil.bitByte2BinaryByte(bitBytes);

        byte[] resultBytes = new byte[precision];

        // Keeps the rightmost precision characters. Example: {5} expands to "00000101", and
        // precision 3 yields "101".
        System.arraycopy(binaryBytes, binaryBytes.length - precision, resultBytes, 0,precision);

        return resultBytes;
    }

    /**
     * 将bit字段的byte数组类型的传入值转为二进制0,1表示的byte数组
     * @param bitBytes
     * @return
     */
    public static byte[] bitByte2BinaryByte(byte[] bitBytes) {

        byte[] binaryBytes = new byte[bitBytes.length * 8];

        for (int i = bitBytes.length - 1;i >= 0;i--) {
            byte bitByte = bitBytes[i];
            for (int j = 7;j >= 0;j--) {
                // Fills slot 7 of each byte's group first from the low bit, shifting right each
                // time, so the group reads most significant bit first. Eight iterations consume
                // exactly the byte's bits, so sign extension never reaches a stored slot.
                binaryBytes[i * 8 + j] = (byte) String.valueOf(bitByte & 1).charAt(0);
                bitByte >>= 1;
            }
        }
        return binaryBytes;
    }

    /**
     * 去掉byte数组中的0值 用于某些数据库查出来首位为0需要去掉的场景
     * @param bytes
     * @return
     */
    public static byte[] replaceZero(byte[] bytes) {
        // The buffer wraps the input array itself, so non-zero bytes are written back over its
        // front. Example: {0,5,0,7} returns {5,7} and leaves the input as {5,7,0,7}.
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] != 0) {
                buffer.put(bytes[i]);
            }
        }
        buffer.flip();
        byte[] validByte = new byte[buffer.limit()];
        buffer.get(validByte, 0, buffer.limit());

        return validByte;
    }

    /**
     * 将传入值转为指定精度的二进制byte数组
     * @param value
     * @param precision
     * @return
     */
    public static byte[] stringToBits(String value, int precision) {
        int length = bitLength(precision);
        byte[] result = new byte[length];
        StringBuilder valueBuilder;
        if (value.length() > precision) {
            valueBuilder = new StringBuilder(value.substring(0, precision));
        } else {
            valueBuilder = new StringBuilder(value);
        }
        // Pads on the right to whole bytes, so the kept characters are left-aligned. Example:
        // "101" with precision 3 becomes "10100000".
        while (valueBuilder.length() < length * 8) {
            valueBuilder.append("0");
        }
        value = valueBuilder.toString();
        int index = 0;
        int pre = 0;
        int next = 8;
        int k, r;
        while (next <= value.length()) {
            String temp = value.substring(pre, next);
            r = 0;
            for (int i = 0; i < temp.length(); i++) {
                // Only '1' or 't' count as set, and any other character reads as 0. The first
                // character of a chunk is the most significant bit, so "10100000" yields 160,
                // stored as byte -96.
                k = (temp.charAt(i) == '1' || temp.charAt(i) == 't') ? 1 : 0;
                r |= k << (8 - i - 1);
            }
            result[index] = (byte) r;
            if (++index >= length) {
                break;
            }
            pre = next;
            next += 8;
        }
        return result;
    }

    /**
     * Ceiling of precision / 8, with at least one byte: 9 gives 2, 8 gives 1, and 0 or less gives
     * 1.
     */
    private static int bitLength(int precision) {
        if (precision > 0) {
            int len = precision / 8;
            if (len * 8 < precision) {
                len += 1;
            }
            return len;
        } else {
            return 1;
        }
    }
}
