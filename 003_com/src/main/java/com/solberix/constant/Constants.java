/*
 * Holds fixed values shared across the program: binary size units, separator strings, date pattern
 * strings, low-end numeric values grouped under Null, extension priority levels, and JVM and OS
 * facts read from system properties. The platform flags are computed once in static initializers.
 * The JVM runs those initializers in textual order, so a later block may read a field that an
 * earlier one set. The class cannot be instantiated, and every member is reached statically.
 */
package com.solberix.constant;

import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;

/**
 * 存储标准常量
 *
 * <p>所谓标准常量, 就是不会被改变的常量.
 */
public final class Constants {
    /**
     * Byte multiples of 1024. KB, MB and GB fit in int because 1024^3 = 1073741824, which is below
     * Integer.MAX_VALUE (2147483647).
     */
    public static final int KB = 1024;
    public static final int MB = 1024 * 1024;
    public static final int GB = 1024 * 1024 * 1024;
    /**
     * TB and PB need long because 1024^4 = 1099511627776 overflows int. Each factor is written as
     * 1024L so the multiplication runs in long arithmetic from the first step.
     */
    public static final long TB = 1024L * 1024L * 1024L * 1024L;
    public static final long PB = 1024L * 1024L * 1024L * 1024L * 1024L;

    /**
     * This nested class hides java.lang.String inside Constants, which is why every string field
     * in this file spells out java.lang.String in full.
     */
    public static class String {

        public static final java.lang.String EMPTY = "";
        public static final java.lang.String DASH = "-";
        public static final java.lang.String UNDERLINE = "_";
        public static final java.lang.String DOT = ".";
        public static final java.lang.String SPACE = " ";
        public static final java.lang.String SLASH = "/";
        public static final java.lang.String BACKSLASH = "\\";
        public static final java.lang.String COLON = ":";
        public static final java.lang.String SEMICOLON = ";";
    }

    /**
     * The patterns use the SimpleDateFormat/DateTimeFormatter letters: yyyy year, MM month, dd
     * day, HH hour 0–23, mm minutes, ss seconds. Formats 7 to 12 repeat the shapes of 1 to 6 with
     * '/' in place of '-'.
     */
    public static class Date {

        public static final java.lang.String DEFAULT = "Default";
        public static final java.lang.String DATE_FORMAT1 = "yyyy-MM-dd";
        public static final java.lang.String DATE_FORMAT2 = "yyyy-MM";
        public static final java.lang.String DATE_FORMAT3 = "yyyy-MM-dd HH";
        public static final java.lang.String DATE_FORMAT4 = "yyyy-MM-dd HH:mm";
        public static final java.lang.String DATE_FORMAT5 = "yyyy-MM-dd HH:mm:ss";
        public static final java.lang.String DATE_FORMAT6 = "MM-dd";

        public static final java.lang.String DATE_FORMAT7 = "yyyy/MM/dd";
        public static final java.lang.String DATE_FORMAT8 = "yyyy/MM";
        public static final java.lang.String DATE_FORMAT9 = "yyyy/MM/dd HH";
        public static final java.lang.String DATE_FORMAT10 = "yyyy/MM/dd HH:mm";
        public static final java.lang.String DATE_FORMAT11 = "yyyy/MM/dd HH:mm:ss";
        public static final java.lang.String DATE_FORMAT12 = "MM/dd";
    }

    /**
     * The numbers here sit at or near the bottom of their type's range, e.g. INT = -2147483648 + 7
     * = -2147483641. ILLEGAL_TARGET is NaN, which never equals itself, so test it with
     * Double.isNaN rather than ==.
     */
    public static class Null {

        public static final boolean BOOL = false;
        public static final int INT = Integer.MIN_VALUE + 7;
        public static final long LONG = Long.MIN_VALUE + 7L;
        public static final double DOUBLE = -Double.MAX_VALUE; // -1.7976931348623157E308
        public static final float FLOAT = -Float.MAX_VALUE; // -3.4028235E38

        public static final Object OBJECT = null;
        public static final java.lang.String STRING = null;
        /**
         * Written as java.sql.Date because the nested Date class above hides the simple name here.
         */
        public static final java.sql.Date DATE = null;
        public static final Time TIME = null;
        public static final Timestamp TIMESTAMP = null;
        public static final double ILLEGAL_TARGET = java.lang.Double.NaN;
        public static final Instant INSTANT = null;
    }

    public interface Extension {
        /**
         * The highest priority of extension.
         */
        int HIGHEST_PRIORITY = Integer.MAX_VALUE;

        /**
         * The extension stackable API level.
         */
        int STACKABLE_API_LEVEL = 200;
        /**
         * The extension not stackable API level.
         */
        int NOT_STACKABLE_API_LEVEL = 1;
    }

    // ---------------------------------------------------------------------
    // Java and platforms
    // ---------------------------------------------------------------------

    public static final java.lang.String JVM_VENDOR = System.getProperty("java.vm.vendor");
    public static final java.lang.String JVM_VERSION = System.getProperty("java.vm.version");
    public static final java.lang.String JVM_NAME = System.getProperty("java.vm.name");
    public static final java.lang.String JAVA_VERSION = System.getProperty("java.version");

    /**
     * The value of <code>System.getProperty("os.name")</code>. *
     */
    public static final java.lang.String OS_NAME = System.getProperty("os.name");
    /**
     * True iff running on Linux.
     */
    public static final boolean LINUX = OS_NAME.startsWith("Linux");
    /**
     * True iff running on Windows.
     */

    public static final boolean WINDOWS = OS_NAME.startsWith("Windows");
    /**
     * True iff running on SunOS.
     */

    public static final boolean SUN_OS = OS_NAME.startsWith("SunOS");
    /**
     * True iff running on Mac OS X
     */
    public static final boolean MAC_OS_X = OS_NAME.startsWith("Mac OS X");

    /**
     * The value of <code>System.getProperty("os.arch")</code>. *
     */
    public static final java.lang.String OS_ARCH = System.getProperty("os.arch");

    /**
     * The value of <code>System.getProperty("os.version")</code>. *
     */
    public static final java.lang.String OS_VERSION = System.getProperty("os.version");

    /**
     * The value of <code>System.getProperty("java.vendor")</code>. *
     */
    public static final java.lang.String JAVA_VENDOR = System.getProperty("java.vendor");

    /**
     * True iff the Java Virtual Machine is Java 1.6 or greater.
     */
    @Deprecated
    public static final boolean JRE_IS_MINIMUM_JAVA6;

    /**
     * True iff the Java Virtual Machine is Java 1.7 or greater.
     */
    public static final boolean JRE_IS_MINIMUM_JAVA7;

    /**
     * True iff the Java Virtual Machine is Java 1.8 or greater.
     */
    public static boolean JRE_IS_MINIMUM_JAVA8;

    static {
        // Set to true without any check, so the Java 6 flag holds on every JVM that loads this
        // class.
        boolean v6 = true;
        JRE_IS_MINIMUM_JAVA6 = v6;
    }

    /**
     * True iff the Java Virtual Machine is a 64bit one.
     */
    public static final boolean JRE_IS_64BIT;

    static {
        // Detects a 64-bit JVM by asking sun.misc.Unsafe for its native address size through
        // reflection, where 8 bytes or more counts as 64-bit. Any exception on that path falls
        // back to the sun.arch.data.datamodel property. If that property is unset, the check falls
        // back to whether os.arch contains "64", e.g. "amd64". OS_ARCH is declared above this
        // block, so it is already set when the fallback reads it.
        boolean is64Bit = false;
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            java.lang.reflect.Field unsafeField = unsafeClass.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            java.lang.Object unsafe = unsafeField.get(null);
            int addressSize = ((java.lang.Number) unsafeClass.getMethod("addressSize").invoke(unsafe)).intValue();
            is64Bit = addressSize >= 8;
        } catch (Exception e) {
            java.lang.String x = System.getProperty("sun.arch.data.datamodel");
            if (x != null) {
                is64Bit = x.contains("64");
            } else {
                is64Bit = OS_ARCH != null && OS_ARCH.indexOf("64") != -1;
            }
        }
        JRE_IS_64BIT = is64Bit;
    }

    static {
        // Throwable.getSuppressed first appeared in Java 7, so finding it marks a Java 7 or newer
        // runtime, and NoSuchMethodException means an older one.
        boolean v7 = true;
        try {
            Throwable.class.getMethod("getSuppressed");
        } catch (NoSuchMethodException nsme) {
            v7 = false;
        }
        JRE_IS_MINIMUM_JAVA7 = v7;
    }

    static {
        // This block must stay after the Java 7 block, because reading JRE_IS_MINIMUM_JAVA7 any
        // earlier would see its default false. Collections.emptySortedSet arrived in Java 8, so
        // its presence sets the Java 8 flag, and the lookup is only tried once Java 7 was
        // detected.
        if (JRE_IS_MINIMUM_JAVA7) {
            boolean v8 = true;
            try {
                java.util.Collections.class.getMethod("emptySortedSet");
            } catch (NoSuchMethodException nsme) {
                v8 = false;
            }
            JRE_IS_MINIMUM_JAVA8 = v8;
        } else {
            JRE_IS_MINIMUM_JAVA8 = false;
        }
    }

    // ---------------------------------------------------------------------
    // constants to be used within applications
    // ---------------------------------------------------------------------
    /**
     * Main version string.
     */
    public static final java.lang.String LUCENE_MAIN_VERSION = ident("4.0.0.2");

    private Constants() {}

    /**
     * It just returns its string parameter.
     */
    private static java.lang.String ident(final java.lang.String method) {
        // Returns the argument unchanged. Because the version field above is initialized through
        // this call rather than a literal, it is not a compile-time constant. Other classes
        // therefore read its value at run time instead of having it inlined when they are
        // compiled.
        return method;
    }
}
