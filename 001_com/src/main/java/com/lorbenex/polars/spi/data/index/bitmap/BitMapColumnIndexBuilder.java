/*
 * Collects (dictionary id, row) pairs for one column and turns them into a
 * BitMapNullLastColumnIndex with one bitmap per dictionary id plus a trailing null bitmap. put
 * records each row as it arrives, either as a packed long or, for id -1, in a separate null row
 * list. build sorts the packed pairs so equal ids sit together and slices them into per-id
 * bitmaps. store is build followed by handing the result to the given store.
 */
package com.lorbenex.polars.spi.data.index.bitmap;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.index.ColumnIndex;
import com.lorbenex.polars.spi.data.index.ColumnIndexBuilder;
import com.lorbenex.polars.spi.data.index.ColumnIndexStoreWritable;
import com.lorbenex.polars.spi.data.index.IndexId;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.Arrays;

import org.openjdk.jol.info.ClassLayout;

public class BitMapColumnIndexBuilder implements ColumnIndexBuilder {
    private static final int INSTANCE_SIZE =
            ClassLayout.parseClass(BitMapColumnIndexBuilder.class).instanceSize();

    private LongArrayList data = new LongArrayList();
    private final IntArrayList nullList = new IntArrayList();

    public BitMapColumnIndexBuilder() {

    }

    @Override
    public long getRetainedSize() {
        // Counts backing-array capacity, not list size, at 8 bytes per long and 4 per int.
        return INSTANCE_SIZE + data.elements().length * 8L + nullList.elements().length * 4L + 4;
    }

    @Override
    public void put(int id, int index) {
        Preconditions.checkArgument(index >= 0);
        // An id of -1 marks a null value; any other negative id is rejected.
        Preconditions.checkArgument(id >= -1);
        if (id == -1) {
            nullList.add(index);
        } else {
            // Because index is non-negative, OR-ing it into the low half leaves the id in the high
            // half intact; e.g. put(2, 5) stores 2 << 32 | 5.
            data.add(encode(id, index));
        }
    }

    @Override
    public void clear() {
        // Both the non-null pairs and the collected null rows are dropped.
        data = new LongArrayList();
        nullList.clear();
    }

    @Override
    public void store(ColumnIndexStoreWritable store, IndexId indexId) {
        store.store(indexId, build());
    }

    @Override
    public ColumnIndex build() {
        long[] temp = data.toArray(new long[0]);
        // With no non-null pairs the result has only the null slot, so getMaxDicIndex reports -1.
        if (temp.length == 0) {
            return new BitMapNullLastColumnIndex(new BitMapIndex[]{BitMapFactory.create(nullList)});
        }
        Arrays.sort(temp);
        // One slot per id from 0 to the largest id, plus the null slot; ids {1, 3} give 5 slots,
        // with slots 0 and 2 left empty and slot 4 holding the nulls.
        int maxSize = decodeFirst(temp[temp.length - 1]) + 2;
        BitMapIndex[] indexes = new BitMapIndex[maxSize];
        int lastId = decodeFirst(temp[0]);
        for (int i = 0; i < lastId; i++) {
            indexes[i] = BitMapFactory.createEmpty();
        }
        int lastIndex = 0;
        for (int i = 1; i < temp.length; i++) {
            int currentId = decodeFirst(temp[i]);
            if (currentId != lastId) {
                // Ids absent from the data still get an empty bitmap, since the column index
                // rejects null slots.
                for (int j = lastId + 1; j < currentId; j++) {
                    indexes[j] = BitMapFactory.createEmpty();
                }
                indexes[lastId] = buildIndex(lastIndex, i, temp);
                lastId = currentId;
                lastIndex = i;
            }
        }
        // The final run has no following id change to close it, so it is built after the loop.
        indexes[lastId] = buildIndex(lastIndex, temp.length, temp);
        indexes[indexes.length - 1] = BitMapFactory.create(nullList);
        return new BitMapNullLastColumnIndex(indexes);
    }

    private BitMapIndex buildIndex(int from, int to, long[] data) {
        if (from - to == 1) {
            return BitMapFactory.create(new int[]{decodeSecond(data[from])});
        } else {
            BitMapIndex idx = BitMapFactory.createEmpty();
            for (int i = from; i < to; i++) {
                idx.add(decodeSecond(data[i]));
            }
            return idx;
        }
    }

    private long encode(int first, int second) {
        return (long) first << 32 | second;
    }

    private int decodeFirst(long pair) {
        return (int) (pair >> 32);
    }

    private int decodeSecond(long pair) {
        return (int) pair;
    }
}
