/*
 * Converts primitives and strings to big-endian byte arrays and back, chooses the smallest byte
 * width for an int, parses size strings such as "2mb" into byte counts, and gives rough per-type
 * size estimates from a lazily built table. The to* readers accept any array length and fold bytes
 * most significant first without sign extension. This lets them read the compact arrays written by
 * toBytes(int, size) with a width chosen by getStorageSize.
 */
package com.fr.dp.etl.utils;

import com.solberix.constant.Type;
import com.fr.log.FineLoggerFactory;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class ByteUtils {

    public static byte[] toBytes(int i) {
        // Most significant byte first: 0x01020304 gives {1, 2, 3, 4}.
        return new byte[]{(byte) (i >> 24),
                (byte) (i >> 16),
                (byte) (i >> 8),
                (byte) i};
    }

    public static byte[] toBytes(short i) {
        return new byte[]{(byte) (i >> 8), (byte) i};
    }

    /**
     * 字节数不够时也用 0 补足至 size 个字节
     * 若 size 小于 int 类型的实际长度（4bytes） 则会取 int 类型的 size 个低有效位，丢弃更高有效位
     *
     * @param i
     * @param size
     * @return
     */
    public static byte[] toBytes(int i, int size) {
        byte[] bytes = new byte[size];
        // Fills from the last index backwards, putting the k-th byte of i counted from the low end
        // at index size-1-k; positions past the fourth byte stay 0. For 0x01020304, size 2 gives
        // {3, 4} and size 6 gives {0, 0, 1, 2, 3, 4}.
        for (int j = size; j > 0; j--) {
            bytes[j - 1] = size - j < 4 ? (byte) (i >> (8 * (size - j))) : 0;
        }
        return bytes;
    }

    public static byte[] toBytes(float f) {
        int i = Float.floatToIntBits(f);
        return toBytes(i);
    }

    public static byte[] toBytes(long l) {
        return new byte[]{(byte) ((l >> 56) & 0xFF),
                (byte) ((l >> 48) & 0xFF),
                (byte) ((l >> 40) & 0xFF),
                (byte) ((l >> 32) & 0xFF),
                (byte) ((l >> 24) & 0xFF),
                (byte) ((l >> 16) & 0xFF),
                (byte) ((l >> 8) & 0xFF),
                (byte) (l & 0xFF)};
    }

    public static byte[] toBytes(double d) {
        long l = Double.doubleToLongBits(d);
        return toBytes(l);
    }

    public static byte[] toBytes(String s) {
        // Both null and "" become an empty array, and toString turns an empty array back into
        // null, so "" comes back as null after a round trip.
        if (s == null) {
            return new byte[0];
        }
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static boolean toBool(int b) {
        // Only exactly 1 is true; 0, 2 and negatives are false.
        return b == 1;
    }

    public static int toShort(byte[] b) {
        // Uses the same folding as toInt and returns an int, so {0xFF, 0xFF} gives 65535, not -1.
        int result = 0;
        for (byte element : b) {
            result <<= 8;
            result |= (element & 0xFF);
        }
        return result;
    }

    public static int toInt(byte[] b) {
        int result = 0;
        // Each byte is shifted in unsigned, so a short array is zero-extended ({0xFF} gives 255)
        // and a longer one keeps only its last four bytes.
        for (byte element : b) {
            result <<= 8;
            result |= (element & 0xFF);
        }
        return result;
    }

    public static long toLong(byte[] b) {
        long result = 0;
        for (byte element : b) {
            result <<= 8;
            result |= (element & 0xFF);
        }
        return result;
    }

    public static float toFloat(byte[] b) {
        int i = toInt(b);
        return Float.intBitsToFloat(i);
    }

    public static double toDouble(byte[] b) {
        long l = toLong(b);
        return Double.longBitsToDouble(l);
    }

    public static String toString(byte[] b) {
        if (b.length == 0) {
            return null;
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    /**
     * 通过检测 int 数值判断该 int 最少需要多少字节存储，用于储存优化
     *
     * @param value int 数值
     * @return 最少需要的字节数
     */
    public static int getStorageSize(int value) {
        // Negatives need all four bytes because the readers never sign-extend: -1 kept in one byte
        // would read back as 255.
        if (value < 0) {
            return 4;
        } else if (value <= 127) {
            return 1;
        } else if (value <= 32767) {
            return 2;
        } else {
            return 4;
        }
    }


    /**
     * 将大小字节数转换为字节数 默认 1kb = 1024b bytes
     *
     * @param unitSize 带大小单位的字节数字符串
     * @return 字节数
     */
    public static long unitToByteCount(String unitSize, long defaultValue) {
        // Any parse failure, including a null input or an unknown suffix, is logged with the
        // input, and defaultValue is returned instead.
        try {
            return parseStringToBytesSize(unitSize);
        } catch (Exception exception) {
            FineLoggerFactory.getLogger().error("Error parse byte size: " + unitSize, exception);
        }
        return defaultValue;
    }

    /**
     * 通过所给的类型和值，粗略预估该值所占空间
     * 不做严格的 jvm 字节数预测，只提供大约数值,用于比较相对大小
     *
     * @param type  类型
     * @param value 具体值
     * @return
     */
    public static long byteSizeOf(Type type, Object value) {
        return TypeSizeMapper.map(type, value);
    }


    /**
     * 采用静态内部类的方式，在真正需要使用该 map 时才会初始化
     */
    private static class TypeSizeMapper {
        /**
         * Maps each type to a size function and is read-only once built; the JVM runs the static
         * block the first time map is called.
         */
        private static final Map<Type, Function<Object, Long>> COMPLEX_TYPE_SIZE_MAP;

        static {
            //请谨慎修改该常量字节数或公式
            Map<Type, Function<Object, Long>> complexTypeSizeMapTemp = new HashMap<>();
            complexTypeSizeMapTemp.put(Type.Bool, makeConstantSize(4L));
            complexTypeSizeMapTemp.put(Type.Int, makeConstantSize(4L));
            complexTypeSizeMapTemp.put(Type.Float, makeConstantSize(4L));
            complexTypeSizeMapTemp.put(Type.Long, makeConstantSize(8L));
            complexTypeSizeMapTemp.put(Type.Double, makeConstantSize(8L));
            complexTypeSizeMapTemp.put(Type.Date, makeConstantSize(8L));
            complexTypeSizeMapTemp.put(Type.Time, makeConstantSize(8L));
            complexTypeSizeMapTemp.put(Type.Timestamp, makeConstantSize(8L));
            complexTypeSizeMapTemp.put(Type.String, obj -> {
                if (obj == null) {
                    return 0L;
                }
                String s = (String) obj;
                // Counts two bytes per char: "abc" gives 6.
                return s.length() * 2L;
            });
            complexTypeSizeMapTemp.put(Type.Decimal, obj -> {
                if (obj == null) {
                    return 0L;
                }
                BigDecimal s = (BigDecimal) obj;
                // Counts the length of the decimal's text form: 123.45 gives 6.
                return (long) s.toString().length();
            });
            COMPLEX_TYPE_SIZE_MAP = Collections.unmodifiableMap(complexTypeSizeMapTemp);
        }

        /**
         * A null type also misses the HashMap lookup and gets the fallback.
         */
        private static long map(Type type, Object value) {
            // return 32L 当且仅当尚不支持该类型且该类型的数据占位相对较大，按相对较大数处理
            return Optional.ofNullable(COMPLEX_TYPE_SIZE_MAP.get(type)).map(f -> f.apply(value)).orElse(32L);
        }

        private static Function<Object, Long> makeConstantSize(long size) {
            return obj -> size;
        }
    }

    /**
     * 将所给的字符为单位的空间大小转换为 long 字节数
     *
     * @param spaceSize 1b(bytes) 1kb(kbytes) 2mb(mbytes) 2gb(gbytes) 1tb(tbytes) 1pb(pbytes)
     *                  可用如下单个字母代替相应单位，不区分大小写
     *                  b = b, k = kb, m = mb, g = gb, t = tb, p = pb
     * @return
     */
    public static long parseStringToBytesSize(String spaceSize) {
        if (spaceSize == null) {
            throw new IllegalArgumentException("size value cannot be null");
        }
        //防止丢失精度
        double alpha = 0.0001;
        String ori = spaceSize;
        int index;
        String end = "";
        // Walks back from the end, adding every non-digit character to the suffix, and stops at
        // the last digit. "1.5kb" splits into "1.5" and "kb" and gives 1536, while "10 MB" keeps
        // the space in " mb" and is rejected.
        for (index = spaceSize.length() - 1; index >= 0; index--) {
            if (spaceSize.charAt(index) > '9' || spaceSize.charAt(index) < '0') {
                end = spaceSize.charAt(index) + end;
            } else {
                break;
            }
        }
        spaceSize = spaceSize.substring(0, index + 1);
        // An empty number part, as in "kb" or "", makes parseDouble throw NumberFormatException; a
        // leading minus is accepted, so "-1k" gives -1024.
        double ret = Double.parseDouble(spaceSize);
        end = end.toLowerCase();
        if (end.isEmpty() || end.equals("b")) {
            // Adding alpha lifts a product that lands just below a whole number because of
            // floating-point error, before the cast drops the fraction.
            return (long) (ret + alpha);
        } else if (end.equals("kb") || end.equals("k")) {
            return (long) (ret * 1024 + alpha);
        } else if (end.equals("mb") || end.equals("m")) {
            return (long) (ret * 1024 * 1024 + alpha);
        } else if (end.equals("gb") || end.equals("g")) {
            return (long) (ret * 1024 * 1024 * 1024 + alpha);
        } else if (end.equals("tb") || end.equals("t")) {
            return (long) (ret * 1024 * 1024 * 1024 * 1024 + alpha);
        } else if (end.equals("pb") || end.equals("p")) {
            // The petabyte case multiplies in BigDecimal and truncates through longValue without
            // alpha.
            BigDecimal pBDecimal = new BigDecimal(1024L * 1024 * 1024 * 1024 * 1024);
            return pBDecimal.multiply(BigDecimal.valueOf(ret)).longValue();
        }
        throw new IllegalArgumentException("Fail to parse " + ori + " to bytes");
    }
}
