/*
 * Rebuilds a dictionary-encoded column so that its dictionary keys are in ascending order, while
 * every row keeps the same value. sortDic groups row indexes under each key in a TreeMap ordered
 * by a type-specific comparator from ComparatorVisitor. ColumnarCreator then walks that map in key
 * order, gives each key its new position, and writes that position as the code of every row that
 * held it. Columns that are not DicColumnar are returned as given. Both visitors dispatch on the
 * column's declared type, so the runtime classes of the keys must match that type's casts.
 */
package com.solberix.spider.utils;

import com.solberix.api.data.columnar.ColumnMeta;
import com.solberix.api.data.columnar.Columnar;
import com.solberix.base.list.IntList;
import com.solberix.constant.TypeVisitor;
import com.solberix.spider.common.struct.columnar.BoolDicColumnar;
import com.solberix.spider.common.struct.columnar.DateDicColumnar;
import com.solberix.spider.common.struct.columnar.DicColumnar;
import com.solberix.spider.common.struct.columnar.DoubleDicColumnar;
import com.solberix.spider.common.struct.columnar.FloatDicColumnar;
import com.solberix.spider.common.struct.columnar.IntDicColumnar;
import com.solberix.spider.common.struct.columnar.LongDicColumnar;
import com.solberix.spider.common.struct.columnar.StringDicColumnar;
import com.solberix.spider.common.struct.columnar.TimeDicColumnar;
import com.solberix.spider.common.struct.columnar.TimestampDicColumnar;
import com.fr.general.ComparatorUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ColumnarSortUtils {
    /**
     * Example: keys [c, a] with rows reading c, a, c give the map {a:[1], c:[0,2]}, so the new
     * keys are [a, c] and the row codes become [1, 0, 1].
     */
    public static Columnar sortDic(Columnar columnar) {
        if (columnar instanceof DicColumnar) {
            ColumnMeta columnMeta = columnar.getMeta();
            DicColumnar dicColumnar = (DicColumnar) columnar;
            // The comparator fixes the new key order; keys that compare equal collapse into one
            // map entry, so such duplicates end up sharing a single code.
            TreeMap<Object, IntList> listTreeMap = new TreeMap<>(columnMeta.getType().accept(new ComparatorVisitor()));
            int keySize = dicColumnar.getKeySize();
            // Every key gets an entry before any row is read, so a key that no row uses still
            // keeps a place in the new dictionary.
            for (int i = 0; i < keySize; i++) {
                listTreeMap.put(dicColumnar.getObjectKey(i), new IntList());
            }
            // Each row's object must match a dictionary key under the comparator; if it does not,
            // get returns null and the add throws NullPointerException.
            for (int i = 0; i < dicColumnar.getSize(); i++) {
                Object o = dicColumnar.getObject(i);
                IntList list = listTreeMap.get(o);
                list.add(i);
            }
            // The row count lets the creator allocate exactly one code slot per row of the
            // original column.
            return columnMeta.getType().accept(new ColumnarCreator(listTreeMap, columnar.getSize()));
        }
        // A column that is not dictionary-encoded passes through, and the same instance is
        // returned.
        return columnar;
    }

    /**
     * Supplies a comparator over boxed values for each column type; the raw Comparator type lets
     * the TreeMap take Object keys.
     */
    public static class ComparatorVisitor implements TypeVisitor<Comparator> {

        @Override
        public Comparator visitBool() {
            // The casts expect boxed Booleans; a key of any other class throws ClassCastException
            // when the map compares it.
            return (o1, o2) -> Boolean.compare((Boolean) o1, (Boolean) o2);
        }

        @Override
        public Comparator visitInt() {
            return Comparator.comparingInt(o -> (Integer) o);
        }

        @Override
        public Comparator visitFloat() {
            // Float.compare, like the double comparator below, places NaN after every other value
            // and -0.0 before 0.0, so such keys get distinct, fixed positions.
            return (o1, o2) -> Float.compare((Float) o1, (Float) o2);
        }

        @Override
        public Comparator visitLong() {
            return Comparator.comparingLong(o -> (Long) o);
        }

        @Override
        public Comparator visitDouble() {
            return Comparator.comparingDouble(o -> (Double) o);
        }

        @Override
        public Comparator visitString() {
            // Strings and all three date and time types share ComparatorUtils.compare, so their
            // key order is whatever that method defines.
            return ComparatorUtils::compare;
        }

        @Override
        public Comparator visitDate() {
            return ComparatorUtils::compare;
        }

        @Override
        public Comparator visitTime() {
            return ComparatorUtils::compare;
        }

        @Override
        public Comparator visitTimestamp() {
            return ComparatorUtils::compare;
        }
    }

    /**
     * Produces the sorted dictionary column of the matching type; all nine visit methods follow
     * the same steps and differ only in key array type and factory.
     */
    private static class ColumnarCreator implements TypeVisitor<Columnar> {
        /**
         * Must iterate in comparator order; a SortedMap guarantees this, which makes each key's
         * position equal its sorted rank.
         */
        private final SortedMap<Object, IntList> listTreeMap;
        /**
         * Row count of the original column; every index stored in the lists lies in 0 to size
         * minus one.
         */
        private final int size;

        public ColumnarCreator(SortedMap<Object, IntList> listTreeMap, int size) {
            this.listTreeMap = listTreeMap;
            this.size = size;
        }

        @Override
        public Columnar visitBool() {
            // sortDic put every row into some list, so every slot of this array is overwritten
            // below.
            int[] value = new int[this.size];
            // One key slot per map entry, which is the number of distinct keys after collapsing.
            boolean[] key = new boolean[this.listTreeMap.size()];
            int count = 0;
            for (Map.Entry<Object, IntList> objectIntListEntry : listTreeMap.entrySet()) {
                // Unboxing cast; a null key would throw NullPointerException here.
                boolean k = (boolean) objectIntListEntry.getKey();
                IntList v = objectIntListEntry.getValue();
                key[count] = k;
                for (int anInt : v.toArray()) {
                    // count is the key's rank, so the second smallest key gives code 1 to all its
                    // rows.
                    value[anInt] = count;
                }
                count++;
            }
            // The factory receives keys in ascending order and row codes that index into that key
            // array.
            return BoolDicColumnar.create(key, value);
        }

        @Override
        public Columnar visitInt() {
            int[] value = new int[this.size];
            int[] key = new int[this.listTreeMap.size()];
            int count = 0;
            for (Map.Entry<Object, IntList> objectIntListEntry : listTreeMap.entrySet()) {
                // Same steps as visitBool with int keys; a key boxed as another numeric class
                // fails this cast.
                int k = (int) objectIntListEntry.getKey();
                IntList v = objectIntListEntry.getValue();
                key[count] = k;
                for (int anInt : v.toArray()) {
                    value[anInt] = count;
                }
                count++;
            }
            return IntDicColumnar.create(key, value);
        }

        @Override
        public Columnar visitFloat() {
            int[] value = new int[this.size];
            float[] key = new float[this.listTreeMap.size()];
            int count = 0;
            for (Map.Entry<Object, IntList> objectIntListEntry : listTreeMap.entrySet()) {
                float k = (float) objectIntListEntry.getKey();
                IntList v = objectIntListEntry.getValue();
                key[count] = k;
                for (int anInt : v.toArray()) {
                    value[anInt] = count;
                }
                count++;
            }
            return FloatDicColumnar.create(key, value);
        }

        @Override
        public Columnar visitLong() {
            int[] value = new int[this.size];
            long[] key = new long[this.listTreeMap.size()];
            int count = 0;
            for (Map.Entry<Object, IntList> objectIntListEntry : listTreeMap.entrySet()) {
                long k = (long) objectIntListEntry.getKey();
                IntList v = objectIntListEntry.getValue();
                key[count] = k;
                for (int anInt : v.toArray()) {
                    value[anInt] = count;
                }
                count++;
            }
            return LongDicColumnar.create(key, value);
        }

        @Override
        public Columnar visitDouble() {
            int[] value = new int[this.size];
            double[] key = new double[this.listTreeMap.size()];
            int count = 0;
            for (Map.Entry<Object, IntList> objectIntListEntry : listTreeMap.entrySet()) {
                double k = (double) objectIntListEntry.getKey();
                IntList v = objectIntListEntry.getValue();
                key[count] = k;
                for (int anInt : v.toArray()) {
                    value[anInt] = count;
                }
                count++;
            }
            return DoubleDicColumnar.create(key, value);
        }

        @Override
        public Columnar visitString() {
            int[] value = new int[this.size];
            String[] key = new String[this.listTreeMap.size()];
            int count = 0;
            for (Map.Entry<Object, IntList> objectIntListEntry : listTreeMap.entrySet()) {
                String k = (String) objectIntListEntry.getKey();
                IntList v = objectIntListEntry.getValue();
                key[count] = k;
                for (int anInt : v.toArray()) {
                    value[anInt] = count;
                }
                count++;
            }
            return StringDicColumnar.create(key, value);
        }

        @Override
        public Columnar visitDate() {
            int[] value = new int[this.size];
            Date[] key = new Date[this.listTreeMap.size()];
            int count = 0;
            for (Map.Entry<Object, IntList> objectIntListEntry : listTreeMap.entrySet()) {
                Date k = (Date) objectIntListEntry.getKey();
                IntList v = objectIntListEntry.getValue();
                key[count] = k;
                for (int anInt : v.toArray()) {
                    value[anInt] = count;
                }
                count++;
            }
            return DateDicColumnar.create(key, value);
        }

        @Override
        public Columnar visitTime() {
            int[] value = new int[this.size];
            Time[] key = new Time[this.listTreeMap.size()];
            int count = 0;
            for (Map.Entry<Object, IntList> objectIntListEntry : listTreeMap.entrySet()) {
                Time k = (Time) objectIntListEntry.getKey();
                IntList v = objectIntListEntry.getValue();
                key[count] = k;
                for (int anInt : v.toArray()) {
                    value[anInt] = count;
                }
                count++;
            }
            return TimeDicColumnar.create(key, value);
        }

        @Override
        public Columnar visitTimestamp() {
            int[] value = new int[this.size];
            Timestamp[] key = new Timestamp[this.listTreeMap.size()];
            int count = 0;
            for (Map.Entry<Object, IntList> objectIntListEntry : listTreeMap.entrySet()) {
                Timestamp k = (Timestamp) objectIntListEntry.getKey();
                IntList v = objectIntListEntry.getValue();
                key[count] = k;
                for (int anInt : v.toArray()) {
                    value[anInt] = count;
                }
                count++;
            }
            return TimestampDicColumnar.create(key, value);
        }
    }
}
