package com.fr.security;

import java.math.BigInteger;
import java.security.SecureRandom;

public class SecurityRandomUtils {
    /**
     * 随机获取超高熵的安全字符串
     * @return  安全字符串
     */
    public static String nextString() {
        // Draws SecurityConstant.RANDOM_LENGTH (36) random bytes, then encodes them.
        return nextString(SecurityConstant.RANDOM_LENGTH);
    }

    /**
     * 随机获取超高熵的指定长度安全字符串
     * @param  length   希望获得的长度，这个长度千万别太长了
     * @return  安全字符串
     */
    public static String nextString(int length) {
        return SecurityToolbox.byte2Base64(nextBytes(length));
    }

    /**
     * 随机获取超高熵的指定长度安全字节
     * @param  length   希望获得的长度，这个长度千万别太长了
     * @return  安全字节
     */
    public static byte[] nextBytes(int length) {
        // A negative length throws NegativeArraySizeException, and zero returns an empty array.
        byte[] bs = new byte[length];
        random().nextBytes(bs);
        return bs;
    }

    /**
     * 以最大的int做映射，纯随机取一个整数。
     * @return 随机数
     */
    public static int nextInt() {
        return nextInt(0, Integer.MAX_VALUE);
    }

    /**
     * 获得一个min到max之间的随机数。
     * @param min   最小值
     * @param max   最大值
     * @return      最终结果
     */
    public static int nextInt(int min, int max) {
        if (min == max) {
            return min;
        }
        return (int) (min + Math.floorMod(random().nextLong(), (long) max - min));
    }

    /**
     * 以最大的long做映射，取一个随机数
     * @return 随机数
     */
    public static long nextLong() {
        return nextLong(0, Long.MAX_VALUE);
    }

    /**
     * 获得一个min到max之间的随机数。
     * @param min   最小值
     * @param max   最大值
     * @return      最终结果
     */
    public static long nextLong(long min, long max) {
        if (min == max) {
            return min;
        }
        BigInteger span = BigInteger.valueOf(max).subtract(BigInteger.valueOf(min));
        BigInteger bound = span.abs();
        SecureRandom rnd = random();
        BigInteger r;
        do {
            r = new BigInteger(bound.bitLength(), rnd);
        } while (r.compareTo(bound) >= 0);
        return min + span.signum() * r.longValue();
    }

    /**
     * 以最大的double做映射，取一个随机数。
     * @return 随机数
     */
    public static double nextDouble() {
        return nextDouble(0.0d, Double.MAX_VALUE);
    }

    /**
     * 获得一个min到max之间的随机数。
     * @param min   最小值
     * @param max   最大值
     * @return      最终结果
     */
    public static double nextDouble(double min, double max) {
        // Equal bounds return min without drawing from the generator.
        if (min == max) {
            return min;
        }
        // nextDouble lies in [0, 1), so the result lies in [min, max). For example, min 2, max 4
        // and a draw of 0.25 give 2.5.
        return min + (max - min) * random().nextDouble();
    }

    /**
     * 每次新建一个随机发生器。
     * @return 随机发生器
     */
    private static SecureRandom random() {
        return new SecureRandom();
    }
}
