/*
 * Sums int values into a long per group id and marks groups as null, growing each array with
 * fastutil when a higher id arrives.
 */
package com.lorbenex.polars.operatorv4.operator.aggregate;

import it.unimi.dsi.fastutil.booleans.BooleanArrays;
import it.unimi.dsi.fastutil.longs.LongArrays;

public final class SumAggregator {

    public long[] data;

    public boolean[] nulls;


    public SumAggregator() {
        this.data = new long[128];
        this.nulls = new boolean[0];
    }

    public void writeValue(int groupId, int value) {
        // grow keeps existing contents and zero-fills new slots, so a group's first value adds to
        // 0.
        this.data = LongArrays.grow(this.data, groupId + 1);
        this.data[groupId] += value;
    }

    public void writeNull(int groupId) {
        // nulls grows on its own and can be shorter than data.
        this.nulls = BooleanArrays.grow(this.nulls, groupId + 1);
        this.nulls[groupId] = true;
    }
}
