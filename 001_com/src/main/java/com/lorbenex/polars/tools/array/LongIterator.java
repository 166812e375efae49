/*
 * Primitive long iterator that can be rewound and reports its total size.
 */
package com.lorbenex.polars.tools.array;

public interface LongIterator
{
    /**
     * Shared instance with no elements: hasNext is always false, nextLong returns 0 and reset does
     * nothing.
     */
    LongIterator empty = new LongIterator()
    {
        @Override
        public void reset()
        {

        }

        @Override
        public long nextLong()
        {
            return 0;
        }

        @Override
        public boolean hasNext()
        {
            return false;
        }

        @Override
        public int size()
        {
            return 0;
        }
    };

    void reset();

    long nextLong();

    boolean hasNext();

    int size();
}
