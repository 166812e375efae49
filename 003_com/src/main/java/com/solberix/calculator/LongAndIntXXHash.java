/*
 * Hashes a byte range in one pass into two values: a 64-bit hash from the caller's seed and a
 * 32-bit value folded from a second state started without the seed. The two values come back
 * together in a LongAndIntValue. The String overload encodes through ByteUtils and uses seed 1.
 * The ByteBuffer overload hands array-backed buffers to the array version and otherwise repeats
 * the same steps through ByteBufferUtils. Each pass mixes 32-byte stripes while at least 32 bytes
 * remain, merges the accumulators, adds the length, then consumes 8-byte words, one 4-byte word
 * and single bytes, and finishes with shift-xor-multiply rounds.
 */
package com.solberix.calculator;

import com.solberix.utils.ByteUtils;
import com.fr.third.net.jpountz.util.ByteBufferUtils;
import com.fr.third.net.jpountz.util.UnsafeUtils;

import java.nio.ByteBuffer;

/**
 * 基于XXHash64同时计算long和int两个hash值
 *
 */
public class LongAndIntXXHash {

    /**
     * Mixing constants shared by both overloads, stored as signed longs so that multiplication and
     * addition wrap modulo 2^64.
     */
    private static final long[] PRIME = {
            -7046029288634856825L,
            -4417276706812531889L,
            1609587929392839161L,
            -8796714831421723037L,
            2870177450012600261L
    };

    /**
     * 将字符串通过一次hash后转换为hash64对象
     *
     * @param s 字符串
     * @return hash后的结果
     */
    public static LongAndIntValue hash64Once(String s) {
        // Seed 1 is fixed here, so this matches the array overload only when that overload is also
        // called with seed 1.
        byte[] bytes = ByteUtils.toBytes(s);
        return hash64Once(bytes, 0, bytes.length, 1);
    }

    /**
     * 通过一次hash对象
     *
     * @param buf  字符
     * @param off  开始
     * @param len  长度
     * @param seed 原始值
     * @return hash后的结果
     */
    public static LongAndIntValue hash64Once(byte[] buf, int off, int len, long seed) {
        // Out-of-range off or len is rejected here before any of the unchecked little-endian reads
        // below.
        UnsafeUtils.checkRange(buf, off, len);
        final int end = off + len;
        long h64;
        long hh64;

        // Take, for example, len 70: two stripes consume 64 bytes, one 4-byte word and two single
        // bytes follow, and len 31 goes straight to the else branch.
        if (len >= 32) {
            // Another stripe starts only while off is at most limit, meaning at least 32 bytes
            // remain; the do-while runs once unconditionally, which is safe because len is at
            // least 32.
            final int limit = end - 32;
            long v1 = seed + PRIME[0] + PRIME[1];
            long v2 = seed + PRIME[1];
            long v3 = seed + 0;
            long v4 = seed - PRIME[0];
            // 第二组状态不使用seed，按种子0初始化
            long vv1 = PRIME[0] + PRIME[1];
            long vv2 = PRIME[1];
            long vv3 = 0;
            long vv4 = -PRIME[0];

            // Each pass reads four 8-byte little-endian words, one per accumulator, and moves off
            // forward by 8 after each read.
            do {
                long jjj = UnsafeUtils.readLongLE(buf, off) * PRIME[1];
                v1 += jjj;
                vv1 += jjj;
                v1 = Long.rotateLeft(v1, 31);
                vv1 = Long.rotateLeft(vv1, 31);
                v1 *= PRIME[0];
                vv1 *= PRIME[0];
                off += 8;

                jjj = UnsafeUtils.readLongLE(buf, off) * PRIME[1];
                v2 += jjj;
                vv2 += jjj;
                v2 = Long.rotateLeft(v2, 31);
                vv2 = Long.rotateLeft(vv2, 31);
                v2 *= PRIME[0];
                vv2 *= PRIME[0];
                off += 8;

                jjj = UnsafeUtils.readLongLE(buf, off) * PRIME[1];
                v3 += jjj;
                vv3 = jjj;
                v3 = Long.rotateLeft(v3, 31);
                vv3 = Long.rotateLeft(vv3, 31);
                v3 *= PRIME[0];
                vv3 *= PRIME[0];
                off += 8;

                jjj = UnsafeUtils.readLongLE(buf, off) * PRIME[1];
                v4 += jjj;
                vv4 = jjj;
                v4 = Long.rotateLeft(v4, 31);
                v4 = Long.rotateLeft(vv4, 31);
                v4 *= PRIME[0];
                vv4 *= PRIME[0];
                off += 8;
            } while (off <= limit);

            // The accumulators are merged with different rotations into one value per state, and
            // each accumulator is then folded in again with an xor and a multiply-add.
            h64 = Long.rotateLeft(v1, 1) + Long.rotateLeft(v2, 7) + Long.rotateLeft(v3, 12) + Long.rotateLeft(v4, 18);
            hh64 = Long.rotateLeft(vv1, 1) + Long.rotateLeft(vv2, 7) + Long.rotateLeft(vv3, 12) + Long.rotateLeft(vv4, 18);

            v1 *= PRIME[1];
            vv1 *= PRIME[1];
            v1 = Long.rotateLeft(v1, 31);
            vv1 = Long.rotateLeft(vv1, 31);
            v1 *= PRIME[0];
            vv1 *= PRIME[0];
            h64 ^= v1;
            hh64 ^= vv1;
            h64 = h64 * PRIME[0] + PRIME[3];
            hh64 = hh64 * PRIME[0] + PRIME[3];

            v2 *= PRIME[1];
            vv2 *= PRIME[1];
            v2 = Long.rotateLeft(v2, 31);
            vv2 = Long.rotateLeft(vv2, 31);
            v2 *= PRIME[0];
            vv2 *= PRIME[0];
            h64 ^= v2;
            hh64 ^= vv2;
            h64 = h64 * PRIME[0] + PRIME[3];
            hh64 = hh64 * PRIME[0] + PRIME[3];

            v3 *= PRIME[1];
            vv3 *= PRIME[1];
            v3 = Long.rotateLeft(v3, 31);
            vv3 = Long.rotateLeft(vv3, 31);
            v3 *= PRIME[0];
            vv3 *= PRIME[0];
            h64 ^= v3;
            hh64 ^= vv3;
            h64 = h64 * PRIME[0] + PRIME[3];
            hh64 = hh64 * PRIME[0] + PRIME[3];

            v4 *= PRIME[1];
            vv4 *= PRIME[1];
            v4 = Long.rotateLeft(v4, 31);
            vv4 = Long.rotateLeft(vv4, 31);
            v4 *= PRIME[0];
            vv4 *= PRIME[0];
            h64 ^= v4;
            hh64 ^= vv4;
            h64 = h64 * PRIME[0] + PRIME[3];
            hh64 = hh64 * PRIME[0] + PRIME[3];
        } else {
            // In the short-input path off has not moved: h64 starts from the seed plus a constant,
            // and the second state starts from the constant alone.
            h64 = seed + PRIME[4];
            hh64 = PRIME[4];
        }

        // The full len is added, including bytes already used by stripes, so equal tails of inputs
        // with different lengths still hash apart.
        h64 += len;
        hh64 += len;

        // At most three full words remain here, since fewer than 32 bytes are left after striping.
        for (; off <= end - 8; off += 8) {
            long kkk1 = UnsafeUtils.readLongLE(buf, off);
            kkk1 *= PRIME[1];
            kkk1 = Long.rotateLeft(kkk1, 31);
            kkk1 *= PRIME[0];
            h64 ^= kkk1;
            hh64 ^= kkk1;
            h64 = Long.rotateLeft(h64, 27) * PRIME[0] + PRIME[3];
            hh64 = Long.rotateLeft(hh64, 27) * PRIME[0] + PRIME[3];
        }

        // Fewer than 8 bytes remain, so at most one 4-byte word fits, and the mask reads it as
        // unsigned before the multiply.
        if (off <= end - 4) {
            final long kk = (UnsafeUtils.readIntLE(buf, off) & 0xFFFFFFFFL) * PRIME[0];
            h64 ^= kk;
            hh64 ^= kk;
            h64 = Long.rotateLeft(h64, 23) * PRIME[1] + PRIME[2];
            hh64 = Long.rotateLeft(hh64, 23) * PRIME[1] + PRIME[2];
            off += 4;
        }

        // Zero to three trailing bytes remain; the 0xFF mask keeps negative bytes from
        // sign-extending.
        for (; off < end; ++off) {
            final long kk = (UnsafeUtils.readByte(buf, off) & 0xFF) * PRIME[4];
            h64 ^= kk;
            hh64 ^= kk;
            h64 = Long.rotateLeft(h64, 11) * PRIME[0];
            hh64 = Long.rotateLeft(hh64, 11) * PRIME[0];
        }

        // Final xor-shift and multiply rounds for both states; h64 becomes the long result
        // unchanged.
        h64 ^= h64 >>> 33;
        hh64 ^= hh64 >>> 33;
        h64 *= PRIME[1];
        hh64 *= PRIME[1];
        h64 ^= h64 >>> 29;
        hh64 ^= hh64 >>> 29;
        h64 *= PRIME[2];
        hh64 *= PRIME[2];
        h64 ^= h64 >>> 32;
        hh64 ^= hh64 >>> 32;

        LongAndIntValue longAndIntValue = new LongAndIntValue();
        longAndIntValue.setLongValue(h64);
        // Because >>> binds tighter than ^, this xors hh64 with its own high half and keeps the
        // low 32 bits; for example, hh64 0x0000000100000002 gives 2 ^ 1 = 3.
        longAndIntValue.setIntValue((int) ((hh64 ^ hh64 >>> 32) & 0xFFFFFFFFL));
        return longAndIntValue;
    }


    /**
     * 通过一次hash对象
     *
     * @param buf  字符
     * @param off  开始
     * @param len  长度
     * @param seed 原始值
     * @return hash后的结果
     */
    public static LongAndIntValue hash64Once(ByteBuffer buf, int off, int len, long seed) {
        // Array-backed buffers use the array overload, with arrayOffset added because off indexes
        // the buffer from its index 0 rather than from its position.
        if (buf.hasArray()) {
            return hash64Once(buf.array(), off + buf.arrayOffset(), len, seed);
        }
        // For buffers without an accessible array, the range is checked and words are read in
        // little-endian order whatever the caller's byte order, keeping results in line with the
        // array path.
        ByteBufferUtils.checkRange(buf, off, len);
        buf = ByteBufferUtils.inLittleEndianOrder(buf);
        final int end = off + len;
        long h64 = 0;
        long hh64 = 0;

        if (len >= 32) {
            final int limit = end - 32;
            long v1 = seed + PRIME[0] + PRIME[1];
            long v2 = seed + PRIME[1];
            long v3 = seed + 0;
            long v4 = seed - PRIME[0];
            // 第二组状态不使用seed，按种子0初始化
            long vv1 = PRIME[0] + PRIME[1];
            long vv2 = PRIME[1];
            long vv3 = 0;
            long vv4 = -PRIME[0];
            // Same 32-byte stripe rounds as the array overload, with words read through
            // ByteBufferUtils at absolute index off.
            do {
                long kkk0 = ByteBufferUtils.readLongLE(buf, off) * PRIME[1];
                v1 += kkk0;
                vv1 += kkk0;
                v1 = Long.rotateLeft(v1, 31);
                vv1 = Long.rotateLeft(vv1, 31);
                v1 *= PRIME[0];
                vv1 *= PRIME[0];
                off += 8;

                kkk0 = ByteBufferUtils.readLongLE(buf, off) * PRIME[1];
                v2 += kkk0;
                vv2 += kkk0;
                v2 = Long.rotateLeft(v2, 31);
                vv2 = Long.rotateLeft(vv2, 31);
                v2 *= PRIME[0];
                vv2 *= PRIME[0];
                off += 8;

                kkk0 = ByteBufferUtils.readLongLE(buf, off) * PRIME[1];
                v3 += kkk0;
                vv3 = kkk0;
                v3 = Long.rotateLeft(v3, 31);
                vv3 = Long.rotateLeft(vv3, 31);
                v3 *= PRIME[0];
                vv3 *= PRIME[0];
                off += 8;

                kkk0 = ByteBufferUtils.readLongLE(buf, off) * PRIME[1];
                v4 += kkk0;
                vv4 = kkk0;
                v4 = Long.rotateLeft(v4, 31);
                v4 = Long.rotateLeft(vv4, 31);
                v4 *= PRIME[0];
                vv4 *= PRIME[0];
                off += 8;
            } while (off <= limit);

            // Merge and per-accumulator folding follow the same steps as the array overload.
            h64 = Long.rotateLeft(v1, 1) + Long.rotateLeft(v2, 7) + Long.rotateLeft(v3, 12) + Long.rotateLeft(v4, 18);
            hh64 = Long.rotateLeft(vv1, 1) + Long.rotateLeft(vv2, 7) + Long.rotateLeft(vv3, 12) + Long.rotateLeft(vv4, 18);

            v1 *= PRIME[1];
            vv1 *= PRIME[1];
            v1 = Long.rotateLeft(v1, 31);
            vv1 = Long.rotateLeft(vv1, 31);
            v1 *= PRIME[0];
            vv1 *= PRIME[0];
            h64 ^= v1;
            hh64 ^= vv1;
            h64 = h64 * PRIME[0] + PRIME[3];
            hh64 = hh64 * PRIME[0] + PRIME[3];

            v2 *= PRIME[1];
            vv2 *= PRIME[1];
            v2 = Long.rotateLeft(v2, 31);
            vv2 = Long.rotateLeft(vv2, 31);
            v2 *= PRIME[0];
            vv2 *= PRIME[0];
            h64 ^= v2;
            hh64 ^= vv2;
            h64 = h64 * PRIME[0] + PRIME[3];
            hh64 = hh64 * PRIME[0] + PRIME[3];

            v3 *= PRIME[1];
            vv3 *= PRIME[1];
            v3 = Long.rotateLeft(v3, 31);
            vv3 = Long.rotateLeft(vv3, 31);
            v3 *= PRIME[0];
            vv3 *= PRIME[0];
            h64 ^= v3;
            hh64 ^= vv3;
            h64 = h64 * PRIME[0] + PRIME[3];
            hh64 = hh64 * PRIME[0] + PRIME[3];

            v4 *= PRIME[1];
            vv4 *= PRIME[1];
            v4 = Long.rotateLeft(v4, 31);
            vv4 = Long.rotateLeft(vv4, 31);
            v4 *= PRIME[0];
            vv4 *= PRIME[0];
            h64 ^= v4;
            hh64 ^= vv4;
            h64 = h64 * PRIME[0] + PRIME[3];
            hh64 = hh64 * PRIME[0] + PRIME[3];
        } else {
            h64 = seed + PRIME[4];
            hh64 = PRIME[4];
        }

        // As in the array overload, the whole len is mixed in after striping or the short-input
        // start.
        h64 += len;
        hh64 += len;

        // Tail handling matches the array overload: up to three 8-byte words, at most one unsigned
        // 4-byte word, then up to three masked bytes.
        for (; off <= end - 8; off += 8) {
            long kk0 = ByteBufferUtils.readLongLE(buf, off);
            kk0 *= PRIME[1];
            kk0 = Long.rotateLeft(kk0, 31);
            kk0 *= PRIME[0];
            h64 ^= kk0;
            hh64 ^= kk0;
            h64 = Long.rotateLeft(h64, 27) * PRIME[0] + PRIME[3];
            hh64 = Long.rotateLeft(hh64, 27) * PRIME[0] + PRIME[3];
        }

        if (off <= end - 4) {
            final long kkk = (ByteBufferUtils.readIntLE(buf, off) & 0xFFFFFFFFL) * PRIME[0];
            h64 ^= kkk;
            hh64 ^= kkk;
            h64 = Long.rotateLeft(h64, 23) * PRIME[1] + PRIME[2];
            hh64 = Long.rotateLeft(hh64, 23) * PRIME[1] + PRIME[2];
            off += 4;
        }

        for (; off < end; ++off) {
            final long kkk = (ByteBufferUtils.readByte(buf, off) & 0xFF) * PRIME[4];
            h64 ^= kkk;
            hh64 ^= kkk;
            h64 = Long.rotateLeft(h64, 11) * PRIME[0];
            hh64 = Long.rotateLeft(hh64, 11) * PRIME[0];
        }

        // Final mixing rounds are identical to the array overload, so equal bytes and seed produce
        // equal results on either path.
        h64 ^= h64 >>> 33;
        hh64 ^= hh64 >>> 33;
        h64 *= PRIME[1];
        hh64 *= PRIME[1];
        h64 ^= h64 >>> 29;
        hh64 ^= hh64 >>> 29;
        h64 *= PRIME[2];
        hh64 *= PRIME[2];
        h64 ^= h64 >>> 32;
        hh64 ^= hh64 >>> 32;

        LongAndIntValue longAndIntValue = new LongAndIntValue();
        longAndIntValue.setLongValue(h64);
        // The second state is folded to 32 bits exactly as in the array overload.
        longAndIntValue.setIntValue((int) ((hh64 ^ hh64 >>> 32) & 0xFFFFFFFFL));
        return longAndIntValue;
    }
}
