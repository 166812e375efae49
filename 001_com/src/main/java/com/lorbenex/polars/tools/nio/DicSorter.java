/*
 * Produces the sort order for a set of dictionary ids. CharSetSort gets a stream that yields each
 * id's stored character data from the dictionary's PropertyCollection. It also gets a helper that
 * decodes entries and reads ids through that same collection.
 */
package com.lorbenex.polars.tools.nio;

import com.lorbenex.polars.tools.sort.CharSetSort;
import com.lorbenex.polars.tools.sort.CharSetSortHelper;
import com.lorbenex.polars.tools.sort.CharSetStream;

/**
 * 总字典排序
 *
 * 迭代字典的顺序，需要按照中文拼音进行排序
 *
 */
public class DicSorter {

    public static int[] getOrders(int[] ids, IDIntMapNIO dic) {
        return CharSetSort.sort(new DicCharSetStream(ids, dic), new DicCharSetSortHelper(dic));
    }


    private static class DicCharSetStream implements CharSetStream {
        private final int[] ids;
        private final IDIntMapNIO.PropertyCollection pc;
        /**
         * The same two-slot array is passed to every getCharSet call.
         */
        private final long[] temp = new long[2];
        private int index = 0;

        public DicCharSetStream(int[] ids, IDIntMapNIO dic) {
            this.ids = ids;
            this.pc = dic.pc;
        }

        @Override
        public int size() {
            return ids.length;
        }
        @Override
        public long[] nextCharSet() {
            // Hands out ids in array order and returns null once all have been served.
            if (index < ids.length) {
                int id = ids[index++];
                return pc.getCharSet(temp, id);
            }
            return null;
        }
    }

    private static class DicCharSetSortHelper implements CharSetSortHelper {
        private final IDIntMapNIO.PropertyCollection pc;

        public DicCharSetSortHelper(IDIntMapNIO dic) {
            this.pc = dic.pc;
        }

        @Override
        public int decodeAndNext(long[] charSets, int position) {
            // Decoding and id lookup both go through the same collection that produced the char
            // sets.
            return pc.utf8Decode(charSets, position);
        }

        @Override
        public int getID(long[] charSets, int position) {
            return pc.getID(charSets, position);
        }
    }

}
