/*
 * Provides shared comparators in matched pairs for int, long, float, double and UTF8String values.
 * Each top comparator returns the standard ascending comparison for its type. Each bottom
 * comparator returns the negation of that result, which reverses the order. Both string
 * comparators delegate to one UTF8 comparator taken from ComparatorFactory when the class is
 * initialized.
 */
package com.lorbenex.polars.block.operator.tools.queue;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.tools.ComparatorFactory;

import it.unimi.dsi.fastutil.doubles.DoubleComparator;
import it.unimi.dsi.fastutil.floats.FloatComparator;
import it.unimi.dsi.fastutil.ints.IntComparator;
import it.unimi.dsi.fastutil.longs.LongComparator;

import java.util.Comparator;

public class ComparatorUtils {

    /**
     * Both string comparators read this field. It is fetched once during class initialization, so
     * every later compare uses the same instance.
     */
    private static Comparator<UTF8String> UTF8_COMPARATOR = ComparatorFactory.INSTANCE.getUtf8Comparator();

    public static IntComparator topIntComparator = new IntComparator() {
        @Override
        public int compare(int o1, int o2) {
            return Integer.compare(o1, o2);
        }
    };

    public static IntComparator bottomIntComparator = new IntComparator() {
        @Override
        public int compare(int o1, int o2) {
            // Negating flips the order: Integer.compare(3, 5) is negative, so this returns a
            // positive value and 5 sorts before 3.
            return -Integer.compare(o1, o2);
        }
    };

    public static LongComparator topLongComparator = new LongComparator() {
        @Override
        public int compare(long o1, long o2) {
            return Long.compare(o1, o2);
        }
    };

    public static LongComparator bottomLongComparator = new LongComparator() {
        @Override
        public int compare(long o1, long o2) {
            return -Long.compare(o1, o2);
        }
    };

    public static FloatComparator topFloatComparator = new FloatComparator() {
        @Override
        public int compare(float o1, float o2) {
            // Float.compare places NaN above every other value and -0.0f below 0.0f. NaN therefore
            // comes last in this order and first in the bottom order.
            return Float.compare(o1, o2);
        }
    };

    public static FloatComparator bottomFloatComparator = new FloatComparator() {
        @Override
        public int compare(float o1, float o2) {
            return -Float.compare(o1, o2);
        }
    };

    public static DoubleComparator topDoubleComparator = new DoubleComparator() {
        @Override
        public int compare(double o1, double o2) {
            return Double.compare(o1, o2);
        }
    };

    public static DoubleComparator bottomDoubleComparator = new DoubleComparator() {
        @Override
        public int compare(double o1, double o2) {
            return -Double.compare(o1, o2);
        }
    };


    public static Comparator<UTF8String> topStringComparator = new Comparator<UTF8String>() {
        @Override
        public int compare(UTF8String o1, UTF8String o2) {
            return UTF8_COMPARATOR.compare(o1, o2);
        }
    };

    public static Comparator<UTF8String> bottomStringComparator = new Comparator<UTF8String>() {
        @Override
        public int compare(UTF8String o1, UTF8String o2) {
            // Flipping the sign of the shared comparator means a string that sorts first in the
            // top order sorts last here.
            return -UTF8_COMPARATOR.compare(o1, o2);
        }
    };
}
