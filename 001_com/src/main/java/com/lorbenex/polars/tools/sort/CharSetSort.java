/*
 * Sorts strings packed as two longs each and returns their IDs in order, ranking characters by
 * UnicodeRepertoryManager's repertory index. Inputs under 256 strings are index-sorted at once.
 * Larger inputs are bucketed by first character, and each bucket is either quick-sorted or, above
 * 256 strings, re-bucketed by its next character, one character per level. Buckets share a pool of
 * recycled chunks and one QuickSortHelper, and each call writes IDs into result from a pos passed
 * by value.
 */
package com.lorbenex.polars.tools.sort;

import com.lorbenex.polars.tools.ints.IntArrays;
import com.lorbenex.polars.tools.ints.IntComparator;
import com.lorbenex.polars.utils.comparator.map.UnicodeRepertoryManager;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public class CharSetSort {

    /**
     * Strings below this count (top level) or up to it (per bucket) are quick-sorted, and bucket
     * buffers are sized to it.
     */
    private static int QUICK_SORT = 256;

    /**
     * 字符串排序方法
     *
     * @param stream 字符串流
     * @return 排序后的ID数组
     */
    public static int[] sort(CharSetStream stream, CharSetSortHelper helper) {
        int size = stream.size();
        int[] result = new int[size];
        // The helper here is sized to exactly size, and empty strings rank first through the
        // comparator.
        if (size < QUICK_SORT) {
            quickSort(stream, helper, 0, result, new QuickSortHelper(size));
            return result;
        }
        // 按首字符分桶
        LinkBullet[] bullets = new LinkBullet[65536];
        // Free list of 256-long chunks: buckets draw from it and give chunks back through gc.
        LinkedList<long[]> cache = new LinkedList<>();
        // 结果数组中的写入位置
        int pos = 0;
        long[] str;
        while ((str = stream.nextCharSet()) != null) {
            // The pair is stored only after this call, so bulletSort and StrComparator continue
            // from whatever state decodeAndNext leaves in str.
            int first = helper.decodeAndNext(str, 0);
            // A negative result means an empty string, whose ID goes to the front, before every
            // bucket.
            if (first < 0) {
                //todo 空串排列，先取特殊排序值，先认为空串是最小的
                result[pos++] = helper.getID(str, 0);
                continue;
            }
            int order = UnicodeRepertoryManager.getRepertory().getIndex((char) first);
            if (bullets[order] == null) {
                bullets[order] = new LinkBullet(cache);
            }
            bullets[order].add(str[0]);
            bullets[order].add(str[1]);
        }
        // pos now equals the number of empty strings, so buckets start after them.
        sort(bullets, helper, pos, result, cache);
        return result;
    }

    /**
     * count is half the stored longs: a bucket of 600 longs holds 300 strings and, being over 256,
     * is re-bucketed. pos advances by count after each bucket.
     */
    private static void sort(LinkBullet[] bullets, CharSetSortHelper helper, int pos, int[] result, LinkedList<long[]> cache) {
        QuickSortHelper quickSortHelper = new QuickSortHelper(QUICK_SORT);
        for (int i = 0; i < bullets.length; i++) {
            if (bullets[i] != null) {
                //字符串数量
                int count = bullets[i].size() >> 1;
                if (count > QUICK_SORT) {
                    bulletSort(bullets[i], helper, pos, result, quickSortHelper, cache);
                } else {
                    quickSort(bullets[i], helper, pos, result, quickSortHelper);
                }
                // Chunks return to the cache for later buckets, and the slot is cleared since the
                // emptied bucket must not be read again.
                bullets[i].gc();
                bullets[i] = null;
                pos += count;
            }
        }
    }

    /**
     * Splits an oversized bucket by the next character; size counts longs, so i steps by 2.
     * Strings that end here are emitted first, then the sub-buckets. Identical strings keep
     * recursing until they run out of characters and then come out in insertion order.
     */
    private static void bulletSort(LinkBullet bullet, CharSetSortHelper helper, int pos, int[] result, QuickSortHelper quickSortHelper, LinkedList<long[]> cache) {
        Int2ObjectOpenHashMap<LinkBullet> bulletsMap = new Int2ObjectOpenHashMap<LinkBullet>();
        Iterator<long[]> iterator = bullet.getIterator();
        int size = bullet.size();
        int currentIndex = 0;
        long[] array = iterator.next();
        int arraySize = array.length;
        for (int i = 0; i < size; i = i + 2) {
            // 换一个数组
            if (currentIndex == arraySize) {
                array = iterator.next();
                currentIndex = 0;
            }
            // 取一个字符串
            int first = helper.decodeAndNext(array, currentIndex);
            if (first < 0) {
                //todo 空串排列，先取特殊排序值，先认为空串是最小的
                result[pos++] = helper.getID(array, currentIndex);
                currentIndex = currentIndex + 2;
                continue;
            }
            int order = UnicodeRepertoryManager.getRepertory().getIndex((char) first);
            LinkBullet b;
            if (bulletsMap.containsKey(order)) {
                b = bulletsMap.get(order);
            } else {
                b = new LinkBullet(cache);
                bulletsMap.put(order, b);
            }
            b.add(array[currentIndex++]);
            b.add(array[currentIndex++]);
        }
        sort(bulletsMap, helper, pos, result, quickSortHelper, cache);
    }

    /**
     * Sorted keys give ascending rank, the same order StrComparator yields.
     */
    private static void sort(Int2ObjectOpenHashMap<LinkBullet> bulletsMap, CharSetSortHelper helper, int pos, int[] result, QuickSortHelper quickSortHelper, LinkedList<long[]> cache) {
        int[] keys = bulletsMap.keySet().toIntArray();
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
            LinkBullet linkBullet = bulletsMap.get(keys[i]);
            //字符串数量
            int count = linkBullet.size() >> 1;
            if (count > QUICK_SORT) {
                bulletSort(linkBullet, helper, pos, result, quickSortHelper, cache);
            } else {
                quickSort(linkBullet, helper, pos, result, quickSortHelper);
            }
            linkBullet.gc();
            pos += count;
        }
        bulletsMap.clear();
    }

    /**
     * A bucket here has at most 256 strings, so it spans at most two 256-long chunks, which
     * together fill the 512-long buffer. The min only caps each copy, and stale longs past size
     * are never indexed.
     */
    private static void quickSort(LinkBullet bullet, CharSetSortHelper helper, int pos, int[] result, QuickSortHelper quickSortHelper) {
        Iterator<long[]> iterator = bullet.getIterator();
        //字符串数量
        int size = bullet.size() >> 1;

        int currentIndex = 0;
        while (iterator.hasNext()) {
            long[] next = iterator.next();
            System.arraycopy(next, 0, quickSortHelper.charSetArray, currentIndex, Math.min(next.length, quickSortHelper.charSetArray.length));
            currentIndex += next.length;
        }
        //快速排序
        quickSortHelper.resetOrderArray(size);

        IntArrays.quickSort(quickSortHelper.orderArray, 0, size, new StrComparator(quickSortHelper.charSetArray, helper));
        for (int i = 0; i < size; i++) {
            // Index << 1 is the long offset: string 3 starts at long 6.
            result[pos++] = helper.getID(quickSortHelper.charSetArray, quickSortHelper.orderArray[i] << 1);
        }
    }

    /**
     * The buffer was sized from stream.size(), so the stream must yield exactly that many pairs.
     */
    private static void quickSort(CharSetStream stream, CharSetSortHelper helper, int pos, int[] result, QuickSortHelper quickSortHelper) {
        int idx = 0;
        long[] str;
        while ((str = stream.nextCharSet()) != null) {
            quickSortHelper.charSetArray[idx++] = str[0];
            quickSortHelper.charSetArray[idx++] = str[1];
        }
        //快速排序
        quickSortHelper.resetOrderArray(result.length);

        IntArrays.quickSort(quickSortHelper.orderArray, new StrComparator(quickSortHelper.charSetArray, helper));
        for (int i = 0; i < quickSortHelper.orderArray.length; i++) {
            result[pos++] = helper.getID(quickSortHelper.charSetArray, quickSortHelper.orderArray[i] << 1);
        }
    }

    /**
     * Capacity maxSize means maxSize indices and twice as many longs.
     */
    private static class QuickSortHelper {

        private int[] orderArray;
        private long[] charSetArray;

        QuickSortHelper(int maxSize) {
            orderArray = new int[maxSize];
            charSetArray = new long[maxSize << 1];
        }

        /**
         * Only the first length entries are reset, so the buffers can serve a smaller bucket.
         */
        public void resetOrderArray(int length) {
            for (int i = 0; i < length; i++) {
                orderArray[i] = i;
            }
        }
    }

    /**
     * Decoding works on scratch copies of the two pairs, never on the buffer itself. The loop
     * relies on decodeAndNext advancing those copies by one character per pass. A string that is a
     * prefix of the other sorts first, and two strings that end together compare equal.
     */
    private static class StrComparator implements IntComparator {
        private final long[] quickSortHelper;
        private final CharSetSortHelper helper;
        private long[] str1 = new long[2];
        private long[] str2 = new long[2];

        public StrComparator(long[] quickSortHelper, CharSetSortHelper helper) {
            this.quickSortHelper = quickSortHelper;
            this.helper = helper;
        }

        @Override
        public int compare(int k1, int k2) {
            str1[0] = quickSortHelper[k1 << 1];
            str1[1] = quickSortHelper[(k1 << 1) + 1];

            str2[0] = quickSortHelper[k2 << 1];
            str2[1] = quickSortHelper[(k2 << 1) + 1];

            int order1;
            int order2;
            while (true) {
                int i1 = helper.decodeAndNext(str1, 0);
                int i2 = helper.decodeAndNext(str2, 0);
                if (i1 < 0) {
                    return i2 < 0 ? 0 : -1;
                } else if (i2 < 0) {
                    return 1;
                }
                order1 = UnicodeRepertoryManager.getRepertory().getIndex((char) i1);
                order2 = UnicodeRepertoryManager.getRepertory().getIndex((char) i2);
                if (order1 != order2) {
                    // Ranks 5 and 9 give -4, so the first string sorts first.
                    return order1 - order2;
                }
            }
        }
    }
}
