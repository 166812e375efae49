package com.lorbenex.polars.cengine.model.utils;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.tools.ComparatorFactory;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Equality and ordering helpers. Orderings put values NullUtils reports as null first, and the
 * Object overloads pick a branch by the runtime types of both arguments.
 */
public class CompareUtils {

    /**
     * 对象的直接判等: 同一引用或 equals 相等
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(Object o1, Object o2) {
        // 足够快的直接判断计算
        if (o1 == o2) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        return o1.equals(o2);
    }

    /**
     * 按值判等.
     * <p>
     * Time、Timestamp 按各自 equals 判等,
     * Date 只比较年月日,
     * 数字按 double 值判等:Double.compare(r1, r2) == 0,
     * 其他使用 equals.
     * </p>
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    @Deprecated
    public static boolean isEqualValue(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        // Time and Timestamp extend java.util.Date, so they must be tested before the Date branch,
        // which compares only the calendar day.
        if (o1 instanceof java.sql.Time && o2 instanceof Time) {
            return isEqual((Time) o1, (Time) o2);
        } else if (o1 instanceof Timestamp && o2 instanceof Timestamp) {
            return isEqual((Timestamp) o1, (Timestamp) o2);
        } else if (o1 instanceof Date && o2 instanceof Date) {
            return isEqualDate((Date) o1, (Date) o2);
        } else if (o1 instanceof Number && o2 instanceof Number) {
            // Mixed numeric types compare by double value, so Integer 1 and Long 1L are equal here
            // even though Integer.equals says no.
            return isEqualDouble(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
        return o1.equals(o2);
    }

    /**
     * 基本相等判等
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqualBool(boolean o1, boolean o2) {
        return o1 == o2;
    }

    /**
     * 基本相等判等
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqualInt(int o1, int o2) {
        return o1 == o2;
    }

    /**
     * 基本相等判等
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqualLong(long o1, long o2) {
        return o1 == o2;
    }

    /**
     * 基本相等判等
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqualDouble(double o1, double o2) {
        // Unlike ==, Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
        return Double.compare(o1, o2) == 0;
    }

    /**
     * 基本相等判等
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqualFloat(float o1, float o2) {
        // Same NaN and signed-zero rules as isEqualDouble.
        return Float.compare(o1, o2) == 0;
    }


    /**
     * 基本相等判等, 包装类型的值可能为空,否则效果与上面无区别
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(java.lang.Boolean o1, java.lang.Boolean o2) {
        if (o1 == null && o2 == null) {
            return  true;
        }
        if (o1 == null) {
            return false;
        }
        // o1 is known to be non-null here, and o2 is checked before it is unboxed.
        return o2 != null && isEqualBool(o1, o2);
    }

    /**
     * 基本相等判等, 包装类型的值可能为空,否则效果与上面无区别
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(java.lang.Integer o1, java.lang.Integer o2) {
        if (o1 == null && o2 == null) {
            return  true;
        }
        if (o1 == null) {
            return false;
        }
        return o2 != null && isEqualInt(o1, o2);
    }

    /**
     * 基本相等判等, 包装类型的值可能为空,否则效果与上面无区别
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(java.lang.Long o1, java.lang.Long o2) {
        if (o1 == null && o2 == null) {
            return  true;
        }
        if (o1 == null) {
            return false;
        }
        return o2 != null && isEqualLong(o1, o2);
    }

    /**
     * 基本相等判等, 包装类型的值可能为空,否则效果与上面无区别
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(java.lang.Double o1, java.lang.Double o2) {
        if (o1 == null && o2 == null) {
            return  true;
        }
        if (o1 == null) {
            return false;
        }
        return o2 != null && isEqualDouble(o1, o2);
    }

    /**
     * 基本相等判等, 包装类型的值可能为空,否则效果与上面无区别
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(java.lang.Float o1, java.lang.Float o2) {
        if (o1 == null && o2 == null) {
            return  true;
        }
        if (o1 == null) {
            return false;
        }
        return o2 != null && isEqualFloat(o1, o2);
    }

    /**
     * String的判等
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(String o1, String o2) {
        if (o1 == null && o2 == null) {
            return true;
        }
        if (o1 == null) {
            return false;
        }
        // equals returns false for a null o2, so null on one side only is unequal.
        return o1.equals(o2);
    }

    /**
     * java.sql.Time的判等
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(java.sql.Time o1, java.sql.Time o2) {
        if (o1 == null && o2 == null) {
            return true;
        }
        if (o1 == null) {
            return false;
        }
        return o1.equals(o2);
    }

    /**
     * java.sql.Timestamp的判等
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(java.sql.Timestamp o1, java.sql.Timestamp o2) {
        if (o1 == null && o2 == null) {
            return true;
        }
        if (o1 == null) {
            return false;
        }
        return o1.equals(o2);
    }

    /**
     * java.util.Date判等
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(java.util.Date o1, java.util.Date o2) {
        if (o1 == null && o2 == null) {
            return true;
        }
        if (o1 == null) {
            return false;
        }
        return o1.equals(o2);
    }

    /**
     * java.util.Date判等, 只比较到天，去掉时分秒
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    private static boolean isEqualDate(java.util.Date o1, java.util.Date o2) {
        if (o1 == null && o2 == null) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        // Both sides are cut to midnight before comparing, so 10:00 and 18:30 of the same day give
        // equal millis.
        long t1 = getYMDTimeinMillis(o1);
        long t2 = getYMDTimeinMillis(o2);
        return t1 == t2;
    }

    /**
     * 获取date的 yyyyMMdd的 millis
     * @param o1 date
     * @return millis
     */
    private static long getYMDTimeinMillis(java.util.Date o1) {
        // Calendar.getInstance uses the JVM default time zone, so which instants fall on the same
        // day depends on that zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(o1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 按期望的数据类型判等
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqualValue(@Nullable Object o1, @Nullable Object o2, @Nonnull DataType expectedTyeClass) {
        // The values must fit the type. A non-Number under a number type, or a non-Date under a
        // date type, fails with ClassCastException.
        if (expectedTyeClass.isNumber()) {
            return isEqualNumber((Number) o1, (Number) o2);
        }
        if (expectedTyeClass.isDate()) {
          // Unlike isEqualValue(Object, Object), dates here use the exact equals of their class,
          // not a day-only comparison.
          return isEqual((java.util.Date) o1, (java.util.Date)o2);
        }
        return isEqual(o1, o2);
    }

    /**
     * 判断两个 数字是否相等
     * @param num1 数字1
     * @param num2 数字2
     */
    private static boolean isEqualNumber(Number num1, Number num2) {
        if (num1 != null) {
            // equals catches same-type matches, including two NaN Doubles. Mixed types then fall
            // back to double values, so Integer 2 and Double 2.0 are equal.
            if (num1.equals(num2)) {
                return true;
            }
            if (num2 != null) {
                return isEqualDouble(num1.doubleValue(), num2.doubleValue());
            }
        } else {
            return num2 == null;
        }
        return false;
    }

    /**
     * 通用的大小比较, null 最小
     * <p>
     * 非 Double/Float/Integer/Long 的数字按 double 值比较,
     * 不支持的类型抛出 IllegalArgumentException
     * </p>
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 按大小
     */
    public static int compare(Object o1, Object o2) {
        // Same reference, including both null, gives 0. After that, null ranks below any value.
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        if (o1 instanceof Boolean && o2 instanceof Boolean) {
            return compare((Boolean) o1, (Boolean) o2);
        } else if (o1 instanceof Integer && o2 instanceof Integer) {
            return compare((Integer) o1, (Integer) o2);
        } else if (o1 instanceof Long && o2 instanceof Long) {
            return compare((Long) o1, (Long) o2);
        } else if (o1 instanceof Double && o2 instanceof Double) {
            return compare((Double) o1, (Double) o2);
        } else if (o1 instanceof Float && o2 instanceof Float) {
            return compare((Float) o1, (Float) o2);
        } else if (o1 instanceof Number && o2 instanceof Number) {
            // Numbers of differing types are compared as doubles through compare(Double, Double).
            // Long values beyond 2^53 lose precision there and can tie.
            return compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        } else if (o1 instanceof String && o2 instanceof String) {
            return compare((String) o1, (String) o2);
        } else if (o1 instanceof java.util.Date && o2 instanceof java.util.Date) {
            return compare((java.util.Date) o1, (java.util.Date) o2);
        } else {
            // Pairs of different kinds, such as String against Integer or Boolean against Integer,
            // have no order and throw.
            throw new IllegalArgumentException("type: " + o1.getClass() + "  " + o2.getClass());
        }
    }

    /**
     * String的大小比较,空值在前
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 大小
     */
    public static int compare(String o1, String o2) {
        if (o1 == o2) {
            return 0;
        }
        if (NullUtils.isNull(o1)) {
            return -1;
        }
        if (NullUtils.isNull(o2)) {
            return 1;
        }
        // 有 UTF8 比较器时使用它, 否则按 String 自然顺序
        Comparator<UTF8String> comparator = ComparatorFactory.INSTANCE.getUtf8Comparator();
        if (comparator == null) {
            return o1.compareTo(o2);
        } else {
            return comparator.compare(UTF8String.fromString(o1), UTF8String.fromString(o2));
        }
    }

    /**
     * java.util.Date的比较
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 大小
     */
    public static int compare(java.util.Date o1, java.util.Date o2) {
        if (o1 == o2) {
            return 0;
        }
        if (NullUtils.isNull(o1)) {
            return -1;
        }
        if (NullUtils.isNull(o2)) {
            return 1;
        }
        Comparator<java.util.Date> comparator = null;
        if (comparator == null) {
            return o1.compareTo(o2);
        } else {
            return comparator.compare(o1, o2);
        }
    }

    /**
     * Boolean的大小比较,空值最小,false<true
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 大小
     */
    public static int compare(Boolean o1, Boolean o2) {
        if (NullUtils.isNull(o1) && NullUtils.isNull(o2)) {
            return 0;
        }
        if (NullUtils.isNull(o1)) {
            return -1;
        }
        if (NullUtils.isNull(o2)) {
            return 1;
        }
        return compareBool(o1, o2);
    }

    /**
     * boolean的大小比较,false<true
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 大小
     */
    public static int compareBool(boolean o1, boolean o2) {
        if (NullUtils.isNull(o1) && NullUtils.isNull(o2)) {
            return 0;
        }
        if (NullUtils.isNull(o1)) {
            return -1;
        }
        if (NullUtils.isNull(o2)) {
            return 1;
        }
        if (o1 == o2) {
            return 0;
        }
        // A true left side ranks higher, so compareBool(true, false) is 1.
        return o1 ? 1 : -1;
    }

    /**
     * Integer的大小比较
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 大小
     */
    public static int compare(Integer o1, Integer o2) {
        if (NullUtils.isNull(o1) && NullUtils.isNull(o2)) {
            return 0;
        }
        if (NullUtils.isNull(o1)) {
            return -1;
        }
        if (NullUtils.isNull(o2)) {
            return 1;
        }
        return compareInt(o1, o2);
    }

    /**
     * 原始Int大小比较
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 大小
     */
    public static int compareInt(int o1, int o2) {
        if (NullUtils.isNull(o1) && NullUtils.isNull(o2)) {
            return 0;
        }
        if (NullUtils.isNull(o1)) {
            return -1;
        }
        if (NullUtils.isNull(o2)) {
            return 1;
        }
        // Explicit comparisons avoid the overflow that o1 - o2 would give, for example
        // Integer.MIN_VALUE against 1.
        return o1 < o2 ? -1 : o1 == o2 ? 0 : 1;
    }

    /**
     * Long的大小比较
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 大小
     */
    public static int compare(Long o1, Long o2) {
        if (NullUtils.isNull(o1) && NullUtils.isNull(o2)) {
            return 0;
        }
        if (NullUtils.isNull(o1)) {
            return -1;
        }
        if (NullUtils.isNull(o2)) {
            return 1;
        }
        return compareLong(o1, o2);
    }

    /**
     * 原始Long大小比较
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 大小
     */
    public static int compareLong(long o1, long o2) {
        if (NullUtils.isNull(o1) && NullUtils.isNull(o2)) {
            return 0;
        }
        if (NullUtils.isNull(o1)) {
            return -1;
        }
        if (NullUtils.isNull(o2)) {
            return 1;
        }
        // Same explicit form as compareInt, so no long subtraction can overflow.
        return o1 < o2 ? -1 : o1 == o2 ? 0 : 1;
    }

    /**
     * Double的大小比较算法
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 大小
     */
    public static int compare(Double o1, Double o2) {
        if (NullUtils.isNull(o1) && NullUtils.isNull(o2)) {
            return 0;
        }
        if (NullUtils.isNull(o1)) {
            return -1;
        }
        if (NullUtils.isNull(o2)) {
            return 1;
        }
        return compareDouble(o1, o2);
    }

    /**
     * double的大小比较, 非法值最小, 其次是空值
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 大小
     */
    public static int compareDouble(double o1, double o2) {
        // Illegal values are checked before nulls, giving the order illegal < null < any ordinary
        // value. Double.compare orders the rest, with -0.0 below 0.0.
        if (NullUtils.isIllegal(o1) && NullUtils.isIllegal(o2)) {
            return 0;
        }
        if (NullUtils.isIllegal(o1)) {
            return -1;
        }
        if (NullUtils.isIllegal(o2)) {
            return 1;
        }
        if (NullUtils.isNull(o1) && NullUtils.isNull(o2)) {
            return 0;
        }
        if (NullUtils.isNull(o1)) {
            return -1;
        }
        if (NullUtils.isNull(o2)) {
            return 1;
        }
        return Double.compare(o1, o2);
    }

    /**
     * Float的大小比较算法
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 大小
     */
    public static int compare(Float o1, Float o2) {
        if (NullUtils.isNull(o1) && NullUtils.isNull(o2)) {
            return 0;
        }
        if (NullUtils.isNull(o1)) {
            return -1;
        }
        if (NullUtils.isNull(o2)) {
            return 1;
        }
        return compareFloat(o1, o2);
    }

    /**
     * 原始float的大小比较算法
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 大小
     */
    public static int compareFloat(float o1, float o2) {
        // Unlike compareDouble, there is no illegal-value step here. Nulls come first and
        // Float.compare orders the rest.
        if (NullUtils.isNull(o1) && NullUtils.isNull(o2)) {
            return 0;
        }
        if (NullUtils.isNull(o1)) {
            return -1;
        }
        if (NullUtils.isNull(o2)) {
            return 1;
        }
        return Float.compare(o1, o2);
    }

    /**
     * java.sql.Time的比较
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 按大小
     */
    public static int compare(java.sql.Time o1, java.sql.Time o2) {
        if (NullUtils.isNull(o1) && NullUtils.isNull(o2)) {
            return 0;
        }
        if (NullUtils.isNull(o1)) {
            return -1;
        }
        if (NullUtils.isNull(o2)) {
            return 1;
        }
        Comparator<java.sql.Time> comparator = null;
        if (comparator == null) {
            return o1.compareTo(o2);
        } else {
            return comparator.compare(o1, o2);
        }
    }

    /**
     * java.sql.Timestamp的比较
     *
     * @param o1 第一个参数
     * @param o2 第二个参数
     * @return 按大小
     */
    public static int compare(java.sql.Timestamp o1, java.sql.Timestamp o2) {
        if (NullUtils.isNull(o1) && NullUtils.isNull(o2)) {
            return 0;
        }
        if (NullUtils.isNull(o1)) {
            return -1;
        }
        if (NullUtils.isNull(o2)) {
            return 1;
        }
        Comparator<java.sql.Timestamp> comparator = null;
        if (comparator == null) {
            return o1.compareTo(o2);
        } else {
            return comparator.compare(o1, o2);
        }
    }
    /**
     * byte[]相等判断
     *
     * @param s1 第一个参数
     * @param s2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(byte[] s1, byte[] s2) {
        // Arrays.equals treats two null arrays as equal and a single null as unequal.
        return Arrays.equals(s1, s2);
    }

    /**
     * short[]相等判断
     *
     * @param s1 第一个参数
     * @param s2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(short[] s1, short[] s2) {
        return Arrays.equals(s1, s2);
    }

    /**
     * int[]相等判断
     *
     * @param s1 第一个参数
     * @param s2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(int[] s1, int[] s2) {
        return Arrays.equals(s1, s2);
    }

    /**
     * float[]相等判断
     *
     * @param s1 第一个参数
     * @param s2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(float[] s1, float[] s2) {
        // Elements are compared by bit pattern, so NaN elements match and 0.0 differs from -0.0.
        return Arrays.equals(s1, s2);
    }

    /**
     * long[]相等判断
     *
     * @param s1 第一个参数
     * @param s2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(long[] s1, long[] s2) {
        return Arrays.equals(s1, s2);
    }

    /**
     * double[]相等判断
     *
     * @param s1 第一个参数
     * @param s2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(double[] s1, double[] s2) {
        return Arrays.equals(s1, s2);
    }

    /**
     * Object[]相等判断
     *
     * @param s1 第一个参数
     * @param s2 第二个参数
     * @return 是否相等
     */
    public static boolean isEqual(Object[] s1, Object[] s2) {
        // Elements are compared with equals, so nested arrays match only by reference.
        return Arrays.equals(s1, s2);
    }
}
