/*
 * Picks bytes out of an array by a list of row indexes, which the error columns and builders use
 * to filter their error codes. retainBytes chooses run-based copying for dense selections and
 * per-element copying for sparse ones, and both produce an array whose length is the number of
 * retained rows.
 */
package com.lorbenex.polars.hihidata.data.column;

public class RetainUtils {
    static byte[] retainBytes(byte[] data, int srcRowSize, int[] retainedRows) {
        // An equal count is taken to mean that every row is kept, and the input array itself is
        // returned, not a copy.
        if (srcRowSize == retainedRows.length) {
            return data;
        }

        // Dense retention copies contiguous runs, sparse retention copies element by element
        byte[] ret;
        // Example: srcRowSize 12 gives a threshold of 12 / 6 * 5 = 10, so keeping more than 10
        // rows uses run copying.
        if (retainedRows.length > srcRowSize / 6 * 5) {
            ret = retainByteArrayV1(data, retainedRows);
        } else {
            ret = retainByteArrayV2(data, retainedRows);
        }
        return ret;
    }

    static byte[] retainByteArrayV1(byte[] data, int[] retainedRows) {
        final int length = retainedRows.length;
        byte[] ret = new byte[length];
        int srcPos = 0;
        int retPos = 0;

        int retainIndex = 0, copyLength = 0, retainValue = 0, innerLoop = 0, innerTmp = 0;
        while (retainIndex < length) {
            retainValue = retainedRows[retainIndex];
            srcPos = retainValue;
            innerLoop = retainIndex + 1;
            // The run grows while the indexes stay consecutive. Example: {3, 4, 5, 9} copies 3
            // bytes from index 3, then 1 byte from index 9.
            while (innerLoop < length && ((innerTmp = retainedRows[innerLoop]) == retainValue + 1)) {
                innerLoop++;
                retainValue++;
            }

            copyLength = innerLoop - retainIndex;
            retainIndex = innerLoop;
            System.arraycopy(data, srcPos, ret, retPos, copyLength);
            retPos += copyLength;
        }

        return ret;
    }

    static byte[] retainByteArrayV2(byte[] data, int[] retainedRows) {
        final int length = retainedRows.length;
        byte[] ret = new byte[length];
        for (int i = 0; i < length; i++) {
            ret[i] = data[retainedRows[i]];
        }
        return ret;
    }
}
