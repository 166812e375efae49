/*
 * Views memory as a base object plus a fixed offset. Each accessor adds that offset to the
 * caller's relative position and hands the sum to Platform for the read, write or add; for
 * example, with offset 16, getInt(4) goes to position 20 of base.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.spi.data.utils.Platform;

/**
 * |base|offset|.......|data|
 */
@Deprecated
public final class Slice {
    final Object base;
    final int offset;

    Slice(Object base, int offset) {
        this.base = base;
        this.offset = offset;
    }

    public int getInt(int pos) {
        return Platform.getInt(base, offset+pos);
    }

    public void putInt(int pos, int val) {
        Platform.putInt(base, pos+offset, val);
    }

    public void addInt(int pos, int val) {
        Platform.addInt(base, pos+offset, val);
    }

    public double getDouble(int pos) {
        return Platform.getDouble(base, offset + pos);
    }

    public Object getBase() {
        return base;
    }

    public int getOffset() {
        return offset;
    }
}
