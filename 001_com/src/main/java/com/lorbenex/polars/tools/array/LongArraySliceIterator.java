/*
 * Rewindable iterator over the longs of array from start up to, but not including, end.
 */
package com.lorbenex.polars.tools.array;

public final class LongArraySliceIterator implements LongIterator
{
    final long[] array;
    final int size;
    final int end;
    int offset;

    public LongArraySliceIterator(long[] array, int start, int end)
    {
        this.array = array;
        this.size = end - start;
        this.end = end;
        this.offset = start;
    }

    @Override
    public void reset()
    {
        // end minus size is the original start, so this rewinds to the first element; for example,
        // start 3 and end 7 give size 4 and offset 3.
        offset = end - size;
    }

    @Override
    public long nextLong()
    {
        return array[offset++];
    }

    @Override
    public boolean hasNext()
    {
        return offset < end;
    }

    @Override
    public int size()
    {
        return size;
    }
}
