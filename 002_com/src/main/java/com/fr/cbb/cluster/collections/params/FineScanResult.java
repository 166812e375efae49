/*
 * Holds one page of a scan reply: the cursor text for the next call and the keys or entries found.
 */
package com.fr.cbb.cluster.collections.params;

import java.util.Collections;
import java.util.List;

/**
 * One page of a SCAN-family call. A cursor of "0" means the iteration is complete.
 */
public class FineScanResult<T> {

    public static final String END_CURSOR = "0";

    private final String cursor;
    private final List<T> result;

    public FineScanResult(String cursor, List<T> result) {
        this.cursor = cursor;
        // A null page becomes an empty list, so callers can iterate without a null check.
        this.result = result == null ? Collections.emptyList() : result;
    }

    public FineScanResult(byte[] cursor, List<T> result) {
        this(SafeEncoder.decode(cursor), result);
    }

    public String getCursor() {
        return cursor;
    }

    public byte[] getCursorAsBytes() {
        return SafeEncoder.encode(cursor);
    }

    public List<T> getResult() {
        return result;
    }

    public boolean isCompleteIteration() {
        // A null cursor, such as one decoded from null bytes, ends the iteration too.
        return cursor == null || END_CURSOR.equals(cursor);
    }
}
