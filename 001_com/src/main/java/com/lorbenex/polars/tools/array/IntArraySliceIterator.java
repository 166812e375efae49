/*
 * Iterates the ints of array from start up to, but not including, end; size is the slice length
 * fixed at construction, not the count left.
 */
package com.lorbenex.polars.tools.array;

public class IntArraySliceIterator implements IntIterator
{
    int[] array;
    final int size;
    final int end;
    int offset;

    public IntArraySliceIterator(int[] array, int start, int end)
    {
        this.array = array;
        this.size = end - start;
        this.end = end;
        this.offset = start;
    }

    @Override
    public int nextInt()
    {
        // Nothing checks the slice end here, so callers must test hasNext first.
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
