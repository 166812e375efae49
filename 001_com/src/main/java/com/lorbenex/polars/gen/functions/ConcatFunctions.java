/*
 * Concatenates one to twelve UTF8String values into a single newly allocated UTF8String, with one
 * nested class per argument count, so the count is fixed by which class is called. Each run method
 * follows the same three steps: it sums the argument lengths, allocates the result once at that
 * total through UTF8Strings.alloc, then writes each argument in order at a running offset that
 * grows by that argument's length. The classes share no state and none calls another.
 */
package com.lorbenex.polars.gen.functions;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.UTF8Strings;

public class ConcatFunctions {

    /**
     * Single-argument form: the result is a separate allocation of arg1's length filled from arg1,
     * not arg1 itself. A null arg1 fails with NullPointerException at the getLength call, before
     * anything is allocated.
     */
    public static class Concat1 {
        public static UTF8String run(UTF8String arg1) {
            int length = arg1.getLength();

            // The total must match the sum of the pieces written below, because the offsets come
            // from the same getLength values used to size the allocation.
            UTF8String ret = UTF8Strings.alloc(length);
            // position is the offset of the next free slot in ret; it starts at 0 and grows by
            // each argument's length after that argument is written.
            int position = 0;

            ret.setBytes(position, arg1);
            position += arg1.getLength();

            return ret;
        }
    }

    /**
     * Two-argument form. Example: arg1 of length 2 and arg2 of length 3 give a result of length 5,
     * with arg1 at offset 0 and arg2 at offset 2.
     */
    public static class Concat2 {
        public static UTF8String run(UTF8String arg1, UTF8String arg2) {
            int length = arg1.getLength() + arg2.getLength();

            UTF8String ret = UTF8Strings.alloc(length);
            int position = 0;

            ret.setBytes(position, arg1);
            // Advancing before the second write is what places arg2 after arg1 instead of at
            // offset 0 over it.
            position += arg1.getLength();

            ret.setBytes(position, arg2);
            position += arg2.getLength();

            return ret;
        }
    }

    /**
     * Three-argument form; arg3 starts at the sum of the first two lengths. With lengths 1, 0 and
     * 4 the total is 5: arg2 is written at offset 1 but takes no room, and arg3 also starts at
     * offset 1, so empty arguments leave no gap.
     */
    public static class Concat3 {
        public static UTF8String run(UTF8String arg1, UTF8String arg2, UTF8String arg3) {
            int length = arg1.getLength() + arg2.getLength() + arg3.getLength();

            UTF8String ret = UTF8Strings.alloc(length);
            int position = 0;

            ret.setBytes(position, arg1);
            position += arg1.getLength();

            ret.setBytes(position, arg2);
            position += arg2.getLength();

            ret.setBytes(position, arg3);
            position += arg3.getLength();

            return ret;
        }
    }

    /**
     * Four-argument form. Lengths 3, 3, 3 and 3 give a total of 12 and write offsets 0, 3, 6 and
     * 9.
     */
    public static class Concat4 {
        public static UTF8String run(UTF8String arg1, UTF8String arg2, UTF8String arg3, UTF8String arg4) {
            int length = arg1.getLength() + arg2.getLength() + arg3.getLength() + arg4.getLength();

            UTF8String ret = UTF8Strings.alloc(length);
            int position = 0;

            ret.setBytes(position, arg1);
            position += arg1.getLength();

            ret.setBytes(position, arg2);
            position += arg2.getLength();

            ret.setBytes(position, arg3);
            position += arg3.getLength();

            ret.setBytes(position, arg4);
            position += arg4.getLength();

            return ret;
        }
    }

    /**
     * Five-argument form. Each argument's length is read twice, once for the total and once to
     * advance position, so both reads must agree for the pieces to fill the allocated result
     * exactly.
     */
    public static class Concat5 {
        public static UTF8String run(UTF8String arg1, UTF8String arg2, UTF8String arg3, UTF8String arg4, UTF8String arg5) {
            int length = arg1.getLength() + arg2.getLength() + arg3.getLength() + arg4.getLength() + arg5.getLength();

            UTF8String ret = UTF8Strings.alloc(length);
            int position = 0;

            ret.setBytes(position, arg1);
            position += arg1.getLength();

            ret.setBytes(position, arg2);
            position += arg2.getLength();

            ret.setBytes(position, arg3);
            position += arg3.getLength();

            ret.setBytes(position, arg4);
            position += arg4.getLength();

            ret.setBytes(position, arg5);
            position += arg5.getLength();

            return ret;
        }
    }

    /**
     * Six-argument form. Lengths 2, 1, 0, 5, 1 and 3 sum to 12; the offsets are 0, 2, 3, 3, 8 and
     * 9, and arg6 fills slots 9 through 11.
     */
    public static class Concat6 {
        public static UTF8String run(UTF8String arg1, UTF8String arg2, UTF8String arg3, UTF8String arg4, UTF8String arg5, UTF8String arg6) {
            int length = arg1.getLength() + arg2.getLength() + arg3.getLength() + arg4.getLength() + arg5.getLength() + arg6.getLength();

            UTF8String ret = UTF8Strings.alloc(length);
            int position = 0;

            ret.setBytes(position, arg1);
            position += arg1.getLength();

            ret.setBytes(position, arg2);
            position += arg2.getLength();

            ret.setBytes(position, arg3);
            position += arg3.getLength();

            ret.setBytes(position, arg4);
            position += arg4.getLength();

            ret.setBytes(position, arg5);
            position += arg5.getLength();

            ret.setBytes(position, arg6);
            position += arg6.getLength();

            return ret;
        }
    }

    /**
     * Seven-argument form. Arguments are written strictly left to right, so the result starts with
     * arg1 and ends with arg7 whatever their lengths.
     */
    public static class Concat7 {
        public static UTF8String run(UTF8String arg1, UTF8String arg2, UTF8String arg3, UTF8String arg4, UTF8String arg5, UTF8String arg6, UTF8String arg7) {
            int length = arg1.getLength() + arg2.getLength() + arg3.getLength() + arg4.getLength() + arg5.getLength() + arg6.getLength() + arg7.getLength();

            UTF8String ret = UTF8Strings.alloc(length);
            int position = 0;

            ret.setBytes(position, arg1);
            position += arg1.getLength();

            ret.setBytes(position, arg2);
            position += arg2.getLength();

            ret.setBytes(position, arg3);
            position += arg3.getLength();

            ret.setBytes(position, arg4);
            position += arg4.getLength();

            ret.setBytes(position, arg5);
            position += arg5.getLength();

            ret.setBytes(position, arg6);
            position += arg6.getLength();

            ret.setBytes(position, arg7);
            position += arg7.getLength();

            return ret;
        }
    }

    /**
     * Eight-argument form. A null in any position throws NullPointerException while the total is
     * being summed, so no result is allocated and nothing is written.
     */
    public static class Concat8 {
        public static UTF8String run(UTF8String arg1, UTF8String arg2, UTF8String arg3, UTF8String arg4, UTF8String arg5, UTF8String arg6, UTF8String arg7, UTF8String arg8) {
            int length = arg1.getLength() + arg2.getLength() + arg3.getLength() + arg4.getLength() + arg5.getLength() + arg6.getLength() + arg7.getLength() + arg8.getLength();

            UTF8String ret = UTF8Strings.alloc(length);
            int position = 0;

            ret.setBytes(position, arg1);
            position += arg1.getLength();

            ret.setBytes(position, arg2);
            position += arg2.getLength();

            ret.setBytes(position, arg3);
            position += arg3.getLength();

            ret.setBytes(position, arg4);
            position += arg4.getLength();

            ret.setBytes(position, arg5);
            position += arg5.getLength();

            ret.setBytes(position, arg6);
            position += arg6.getLength();

            ret.setBytes(position, arg7);
            position += arg7.getLength();

            ret.setBytes(position, arg8);
            position += arg8.getLength();

            return ret;
        }
    }

    /**
     * Nine-argument form. The offset of argument k is the sum of the lengths of arguments 1
     * through k-1; for example, nine arguments of length 4 place arg9 at offset 32 in a result of
     * length 36.
     */
    public static class Concat9 {
        public static UTF8String run(UTF8String arg1, UTF8String arg2, UTF8String arg3, UTF8String arg4, UTF8String arg5, UTF8String arg6, UTF8String arg7, UTF8String arg8, UTF8String arg9) {
            int length = arg1.getLength() + arg2.getLength() + arg3.getLength() + arg4.getLength() + arg5.getLength() + arg6.getLength() + arg7.getLength() + arg8.getLength() + arg9.getLength();

            UTF8String ret = UTF8Strings.alloc(length);
            int position = 0;

            ret.setBytes(position, arg1);
            position += arg1.getLength();

            ret.setBytes(position, arg2);
            position += arg2.getLength();

            ret.setBytes(position, arg3);
            position += arg3.getLength();

            ret.setBytes(position, arg4);
            position += arg4.getLength();

            ret.setBytes(position, arg5);
            position += arg5.getLength();

            ret.setBytes(position, arg6);
            position += arg6.getLength();

            ret.setBytes(position, arg7);
            position += arg7.getLength();

            ret.setBytes(position, arg8);
            position += arg8.getLength();

            ret.setBytes(position, arg9);
            position += arg9.getLength();

            return ret;
        }
    }

    /**
     * Ten-argument form. The same object may be passed in several positions; each occurrence gets
     * its own slice, so arg1 and arg2 both set to one value of length 5 land at offsets 0 and 5.
     */
    public static class Concat10 {
        public static UTF8String run(UTF8String arg1, UTF8String arg2, UTF8String arg3, UTF8String arg4, UTF8String arg5, UTF8String arg6, UTF8String arg7, UTF8String arg8, UTF8String arg9, UTF8String arg10) {
            int length = arg1.getLength() + arg2.getLength() + arg3.getLength() + arg4.getLength() + arg5.getLength() + arg6.getLength() + arg7.getLength() + arg8.getLength() + arg9.getLength() + arg10.getLength();

            UTF8String ret = UTF8Strings.alloc(length);
            int position = 0;

            ret.setBytes(position, arg1);
            position += arg1.getLength();

            ret.setBytes(position, arg2);
            position += arg2.getLength();

            ret.setBytes(position, arg3);
            position += arg3.getLength();

            ret.setBytes(position, arg4);
            position += arg4.getLength();

            ret.setBytes(position, arg5);
            position += arg5.getLength();

            ret.setBytes(position, arg6);
            position += arg6.getLength();

            ret.setBytes(position, arg7);
            position += arg7.getLength();

            ret.setBytes(position, arg8);
            position += arg8.getLength();

            ret.setBytes(position, arg9);
            position += arg9.getLength();

            ret.setBytes(position, arg10);
            position += arg10.getLength();

            return ret;
        }
    }

    /**
     * Eleven-argument form. After the last advance position equals the total length; for example,
     * eleven arguments of length 1 end with position 11 and a result of length 11.
     */
    public static class Concat11 {
        public static UTF8String run(UTF8String arg1, UTF8String arg2, UTF8String arg3, UTF8String arg4, UTF8String arg5, UTF8String arg6, UTF8String arg7, UTF8String arg8, UTF8String arg9, UTF8String arg10, UTF8String arg11) {
            int length = arg1.getLength() + arg2.getLength() + arg3.getLength() + arg4.getLength() + arg5.getLength() + arg6.getLength() + arg7.getLength() + arg8.getLength() + arg9.getLength() + arg10.getLength() + arg11.getLength();

            UTF8String ret = UTF8Strings.alloc(length);
            int position = 0;

            ret.setBytes(position, arg1);
            position += arg1.getLength();

            ret.setBytes(position, arg2);
            position += arg2.getLength();

            ret.setBytes(position, arg3);
            position += arg3.getLength();

            ret.setBytes(position, arg4);
            position += arg4.getLength();

            ret.setBytes(position, arg5);
            position += arg5.getLength();

            ret.setBytes(position, arg6);
            position += arg6.getLength();

            ret.setBytes(position, arg7);
            position += arg7.getLength();

            ret.setBytes(position, arg8);
            position += arg8.getLength();

            ret.setBytes(position, arg9);
            position += arg9.getLength();

            ret.setBytes(position, arg10);
            position += arg10.getLength();

            ret.setBytes(position, arg11);
            position += arg11.getLength();

            return ret;
        }
    }

    /**
     * Twelve-argument form, the largest arity defined here. With lengths 1 through 12 the total is
     * 78, and arg12 starts at offset 66.
     */
    public static class Concat12 {
        public static UTF8String run(UTF8String arg1, UTF8String arg2, UTF8String arg3, UTF8String arg4, UTF8String arg5, UTF8String arg6, UTF8String arg7, UTF8String arg8, UTF8String arg9, UTF8String arg10, UTF8String arg11, UTF8String arg12) {
            int length = arg1.getLength() + arg2.getLength() + arg3.getLength() + arg4.getLength() + arg5.getLength() + arg6.getLength() + arg7.getLength() + arg8.getLength() + arg9.getLength() + arg10.getLength() + arg11.getLength() + arg12.getLength();

            UTF8String ret = UTF8Strings.alloc(length);
            int position = 0;

            ret.setBytes(position, arg1);
            position += arg1.getLength();

            ret.setBytes(position, arg2);
            position += arg2.getLength();

            ret.setBytes(position, arg3);
            position += arg3.getLength();

            ret.setBytes(position, arg4);
            position += arg4.getLength();

            ret.setBytes(position, arg5);
            position += arg5.getLength();

            ret.setBytes(position, arg6);
            position += arg6.getLength();

            ret.setBytes(position, arg7);
            position += arg7.getLength();

            ret.setBytes(position, arg8);
            position += arg8.getLength();

            ret.setBytes(position, arg9);
            position += arg9.getLength();

            ret.setBytes(position, arg10);
            position += arg10.getLength();

            ret.setBytes(position, arg11);
            position += arg11.getLength();

            ret.setBytes(position, arg12);
            position += arg12.getLength();

            return ret;
        }
    }
}
