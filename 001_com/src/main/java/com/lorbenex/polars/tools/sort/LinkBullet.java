/*
 * Growable long list kept in 256-long chunks, which are drawn from and returned to a free list
 * shared among instances.
 */
package com.lorbenex.polars.tools.sort;

import java.util.Iterator;
import java.util.LinkedList;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * 按固定大小的数组分块存储long值，回收的数组放入共享缓存复用
 */
@NotThreadSafe
class LinkBullet {
    private static final int SIZE0 = 8;
    private static final int SIZE = 1 << SIZE0;
    private LinkedList<long[]> values;
    private LinkedList<long[]> gc;
    private long[] currentArray;
    private int currentIndex;

    LinkBullet(LinkedList<long[]> cache) {
        this.gc = cache;
        values = new LinkedList<>();
        currentArray = getArray();
        values.add(currentArray);
    }

    void add(long value) {
        checkSize();
        currentArray[currentIndex++] = value;
    }

    private void checkSize() {
        if (currentIndex == SIZE) {
            //下一个数组
            nextArray();
        }
    }

    private void nextArray() {
        currentArray = getArray();
        values.add(currentArray);
        currentIndex = 0;
    }

    int size() {
        // Counts longs: full chunks times 256 plus the fill of the last chunk, so three chunks
        // with 10 in the last gives 522.
        return currentIndex + ((values.size() - 1) << SIZE0);
    }

    private long[] getArray() {
        // Recycled chunks keep their old contents; only the first size() longs are meaningful.
        return gc.isEmpty() ? new long[SIZE] : gc.pollFirst();
    }

    private void pushArray(long[] array) {
        gc.addLast(array);
    }

    /**
     * Hands every chunk back to the shared cache and leaves values empty, so the instance must not
     * be used afterwards.
     */
    public void gc() {
        long[] array;
        while ((array = values.poll()) != null) {
            pushArray(array);
        }
    }

    Iterator<long[]> getIterator() {
        return values.iterator();
    }
}
