/*
 * Collects array-valued rows into a dictionary-keyed column. Each call to writeArray turns a whole
 * column into one value stored in a LineNumberDataColumn.Dictionary, and keys records that value's
 * integer key, or a negative key for a null row. Plain int arrays come from IntArrayDataColumn.
 * Values already held by another dictionary arrive as an Element or a whole LineNumberDataColumn
 * and are reconciled with the builder's dictionary before insertion. build hands the dictionary,
 * keys and rowSize to a new LineNumberDataColumn.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.ints.IntArrays;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class LineNumberDataColumnBuilder extends AbstractDataColumnBuilder{

    /**
     * Not final: writeArray may replace it with an incoming element's dictionary while this one is
     * still empty.
     */
    LineNumberDataColumn.Dictionary dictionary;
    final FieldType fieldType;
    /**
     * Row keys. Only the first rowSize entries are rows, and isNull reads any negative entry as
     * null.
     */
    int[] keys;
    /**
     * Caches the key assigned to an unmasked IntArrayDataColumn. Columns are matched by instance
     * identity through WeakKey, not by content.
     */
    final Map<WeakKey<DataColumn>, Integer> map = new HashMap<>();
    /**
     * Foreign dictionaries already found equal to the builder's, so the full equals comparison
     * runs once per dictionary instance.
     */
    final Set<WeakKey<LineNumberDataColumn.Dictionary>> verifiedDictionaries = new HashSet<>();
    int rowSize;

    public LineNumberDataColumnBuilder(DataType type, int expectedSize) {
        this.dictionary = new LineNumberDataColumn.Dictionary();
        this.keys = new int[expectedSize];
        this.rowSize = 0;

        LineNumberDataColumn.verifyType(type);
        this.fieldType = FieldTypes.createSimplicity(type);
    }

    private void ensureCapacity(int length) {
        // fastutil replaces the array only when length exceeds its capacity, copying the first
        // rowSize keys into the larger one.
        keys = IntArrays.grow(keys,length,rowSize);
    }

    @Override
    public void writeNull() {
        ensureCapacity(rowSize + 1);
        // writeArray uses the same value for all-null input and for masked ints, so isNull treats
        // all three cases as null.
        keys[rowSize ++] = -35;
    }

    @Override
    public void writeErr(byte code) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isNull(int row) {
        return keys[row] < 0;
    }

    /**
     * Hash and equality follow object identity, captured at construction, while the referent is
     * held only weakly. Once either referent has been collected, equals returns false, so that
     * entry is never matched again.
     */
    public static final class WeakKey<K> {

        final WeakReference<K> key;
        final int hash;

        public WeakKey(K key) {
            Objects.requireNonNull(key, "key is null");
            this.key = new WeakReference<>(key);
            this.hash = System.identityHashCode(key);
        }

        public K get() {
            return key.get();
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof WeakKey)) {
                return false;
            }

            Object thisReferent = this.key.get();
            Object otherReferent = ((WeakKey) other).key.get();

            if (thisReferent == null || otherReferent == null) {
                return false;
            }

            return (thisReferent == otherReferent);
        }
    }

    /**
     * True when every row is either null in the column itself or set in the mask. A zero-row
     * column also yields true, so writing one appends a null row.
     */
    private boolean allIsNull(DataColumn array, SimpleBitSet nulls) {
        int size = array.rowSize();
        if (nulls == null) {
            for (int i = 0; i < size; i++) {
                if (!array.isNull(i)) {
                    return false;
                }
            }
        }else {
            for (int i = 0; i < size; i++) {
                if (!array.isNull(i) && !nulls.get(i)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Appends exactly one row for the whole column unless an exception is thrown. A mask marks
     * inner rows that become nulls inside the stored value; it does not make the row itself null.
     */
    public void writeArray(DataColumn array, SimpleBitSet nulls) {
        int key = -5725;

        if (allIsNull(array,nulls)) {
            key = -35;
        }
        else if (array.getClass() == IntArrayDataColumn.class) {
            // Keyed by column identity, so the same IntArrayDataColumn instance written again
            // without a mask reuses its dictionary key without copying.
            if (nulls == null && map.containsKey(new WeakKey<>(array))) {
                key = map.get(new WeakKey<>(array));
            }else {
                int[] src = ((IntArrayDataColumn) array).data;
                // Copies only the first rowSize ints, so later changes to the source array cannot
                // alter the stored value.
                int[] cloned = IntArrays.copy(src, 0, array.rowSize());
                if (nulls!=null){
                    // Example: data {7,8,9} with bit 1 set in nulls is stored as {7,-35,9}.
                    for (int index = 0; index < cloned.length; index++) {
                        if (nulls.get(index)) {
                            cloned[index] = -35;
                        }
                    }
                }

                LineNumberDataColumn.PlainArray pa = new LineNumberDataColumn.PlainArray(cloned);
                key = dictionary.getOrAppend(pa);

                // Only unmasked writes are cached, because the same column under a different mask
                // yields a different stored value.
                if (nulls == null) {
                    map.put(new WeakKey<>(array), key);
                }
            }
        } else{
            if (array.getClass() != LineNumberDataColumn.Element.class){
                // A whole dictionary column is folded into a single ValueArray of its rows'
                // values. It is then written again as one Element bound to the source dictionary.
                if (array.getClass() == LineNumberDataColumn.class){
                    LineNumberDataColumn dc = (LineNumberDataColumn) array;
                    LineNumberDataColumn.DictionaryValue[] valueArray = new LineNumberDataColumn.DictionaryValue[dc.rowSize()];
                    for (int i = 0; i < valueArray.length; i++) {
                        LineNumberDataColumn.Element element = dc.getElement(i);
                        valueArray[i] = element.value;
                    }
                    writeArray(new LineNumberDataColumn.Element(dc.dictionary, new LineNumberDataColumn.ValueArray(valueArray)));
                    return;
                }
                throw new UnsupportedOperationException(array.getClass().getSimpleName());
            }

            LineNumberDataColumn.Element element = (LineNumberDataColumn.Element) array;
            // Keys inside the value refer to element.dictionary, so that dictionary must be the
            // builder's own, or equal to it, before getOrAppend runs.
            if (dictionary != element.dictionary){
                if (dictionary.size() == 0){
                    // the builder is empty, thus could reuse the dictionary to reduce Id Changing
                    dictionary = element.dictionary;
                }else if (element.dictionary.size() == 0){
                    // the writing data is empty, thus could reuse the previous dictionary
                    element = new LineNumberDataColumn.Element(dictionary, element.value);
                }else {
                    WeakKey<LineNumberDataColumn.Dictionary> dictionaryKey = new WeakKey<>(element.dictionary);
                    // equals runs only for a dictionary instance not yet verified. An unequal one
                    // throws IllegalStateException, and no row is written.
                    if (!verifiedDictionaries.contains(dictionaryKey)){
                        if (!dictionary.equals(element.dictionary)){
                            throw new IllegalStateException("两个dictionary不相等");
                        }
                        verifiedDictionaries.add(dictionaryKey);
                    }
                }
            }

            key = dictionary.getOrAppend(element.value);
        }


        ensureCapacity(rowSize + 1);
        keys[rowSize ++] = key;
    }

    @Override
    public void writeArray(DataColumn array) {
        // Exact class test. A NullableDataColumn with no null bits writes its inner column
        // unmasked, which lets the IntArrayDataColumn identity cache apply.
        if (array.getClass() == NullableDataColumn.class){
            NullableDataColumn dc = (NullableDataColumn) array;
            SimpleBitSet nullsSet = dc.nullBitSet;
            DataColumn inner = dc.getInner();
            if (nullsSet.isEmpty()){
                writeArray(inner);
                return;
            }

            writeArray(inner,nullsSet);
        }else {
            writeArray(array,null);
        }
    }

    @Override
    public DataColumn build() {
        // keys is passed as is and may be longer than rowSize.
        return new LineNumberDataColumn(
                fieldType.getDataType(),
                dictionary,
                rowSize,
                keys
        );
    }

    @Override
    public long getRetainedSize() {
        return 0;
    }

    @Override
    public int rowSize() {
        return rowSize;
    }

    @Override
    public DataType getDataType() {
        return fieldType.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    public DataColumnBuilder filter(int[] retainedRows) {
        throw new UnsupportedOperationException();
    }
}
