/*
 * Creates and combines BitMapIndex values, choosing among the full, single-row and roaring
 * variants. The create overloads pick the smallest fitting variant for in-memory rows, or read a
 * type byte from a stream and let the matching variant decode the rest. The and/or helpers fold
 * their arguments left to right, skipping nulls.
 */
package com.lorbenex.polars.spi.data.index.bitmap;

import com.lorbenex.polars.spi.data.index.bitmap.roaring.RoaringBitmap;

import it.unimi.dsi.fastutil.ints.IntList;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;

public class BitMapFactory {

    public static BitMapIndex createFull(int rowCount) {
        return new FullBitMapIndex(rowCount);
    }

    public static BitMapIndex createEmpty() {
        return new RoaringBitMapIndex();
    }

    /**
     * One row gives a SingleBitMapIndex, no rows give an empty roaring bitmap, and anything larger
     * gives a roaring bitmap filled row by row.
     */
    public static BitMapIndex create(IntList list) {
        if (list.size() == 1) {
            return new SingleBitMapIndex(list.getInt(0));
        } else if (list.size() == 0) {
            return createEmpty();
        }
        RoaringBitMapIndex gvi = new RoaringBitMapIndex();
        for (int i = 0; i < list.size(); i++) {
            gvi.add(list.getInt(i));
        }
        return gvi;
    }

    public static BitMapIndex create(int... array) {
        if (array.length == 1) {
            return new SingleBitMapIndex(array[0]);
        } else if (array.length == 0) {
            return createEmpty();
        }
        RoaringBitMapIndex gvi = new RoaringBitMapIndex();
        for (int aList : array) {
            gvi.add(aList);
        }
        return gvi;
    }

    /**
     * Wraps the given bitmap as is, so later operations on the result act on that same
     * RoaringBitmap object.
     */
    public static BitMapIndex create(RoaringBitmap roaringBitmap) {
        return new RoaringBitMapIndex(roaringBitmap);
    }

    public static BitMapIndex create(InputStream input) throws IOException {
        // Consumes the type byte each variant writes first in serialize, so each deserialize reads
        // only its own payload; a stream already at its end gives -1 and fromValue throws.
        BitMapType type = BitMapType.fromValue(input.read());
        switch (type) {
            case Full: {
                BitMapIndex bitMapIndex = new FullBitMapIndex();
                bitMapIndex.deserialize(input);
                return bitMapIndex;
            }
            case Single: {
                BitMapIndex bitMapIndex = new SingleBitMapIndex();
                bitMapIndex.deserialize(input);
                return bitMapIndex;
            }
            case Roaring: {
                BitMapIndex bitMapIndex = new RoaringBitMapIndex();
                bitMapIndex.deserialize(input);
                return bitMapIndex;
            }
            default:
                throw new UnsupportedOperationException("unsupported bitmapIndex type " + type);
        }
    }

    public static BitMapIndex and(BitMapIndex... bitMapIndexes) {
        // The first non-null argument becomes the accumulator without a copy, and since and/or
        // change the object they are called on, that argument may be altered; the result is null
        // when the array is empty or all null.
        BitMapIndex gvi = null;
        for (BitMapIndex aGvi : bitMapIndexes) {
            if (aGvi != null) {
                gvi = gvi == null ? aGvi : gvi.and(aGvi);
            }
        }
        return gvi;
    }

    public static BitMapIndex or(BitMapIndex... bitMapIndexes) {
        BitMapIndex gvi = null;
        for (BitMapIndex aGvi : bitMapIndexes) {
            if (aGvi != null) {
                gvi = gvi == null ? aGvi : gvi.or(aGvi);
            }
        }
        return gvi;
    }

    /**
     * Same fold as the varargs and, with the same null result on an empty or all-null list.
     */
    public static BitMapIndex and(List<BitMapIndex> bitMapIndexes) {
        BitMapIndex gvi = null;
        for (BitMapIndex aGvi : bitMapIndexes) {
            if (aGvi != null) {
                gvi = gvi == null ? aGvi : gvi.and(aGvi);
            }
        }
        return gvi;
    }

    public static BitMapIndex or(List<BitMapIndex> bitMapIndexes) {
        BitMapIndex gvi = null;
        for (BitMapIndex aGvi : bitMapIndexes) {
            if (aGvi != null) {
                gvi = gvi == null ? aGvi : gvi.or(aGvi);
            }
        }
        return gvi;
    }

    public static BitMapIndex or(Collection<BitMapIndex> bitMapIndexes) {
        // Starting from a fresh empty bitmap means an empty or all-null collection yields an empty
        // bitmap instead of null.
        BitMapIndex gvi = createEmpty();
        for (BitMapIndex aGvi : bitMapIndexes) {
            if (aGvi != null) {
                gvi = gvi.or(aGvi);
            }
        }
        return gvi;
    }

    /**
     * 先克隆第一个非空元素，再依次做与运算
     *
     * @param bitMapIndexes bitMapIndexes
     * @return 运算结果
     */
    public static BitMapIndex AND(BitMapIndex... bitMapIndexes) {
        // The clone keeps the caller's first argument out of the in-place accumulation that the
        // lowercase and performs.
        BitMapIndex gvi = null;
        for (BitMapIndex aGvi : bitMapIndexes) {
            if (aGvi != null) {
                gvi = gvi == null ? aGvi.clone() : gvi.and(aGvi);
            }
        }
        return gvi;
    }

    /**
     * 先克隆第一个非空元素，再依次做或运算
     *
     * @param bitMapIndexes bitMapIndexes
     * @return 运算结果
     */
    public static BitMapIndex OR(BitMapIndex... bitMapIndexes) {
        BitMapIndex gvi = null;
        for (BitMapIndex aGvi : bitMapIndexes) {
            if (aGvi != null) {
                gvi = gvi == null ? aGvi.clone() : gvi.or(aGvi);
            }
        }
        return gvi;
    }
}
