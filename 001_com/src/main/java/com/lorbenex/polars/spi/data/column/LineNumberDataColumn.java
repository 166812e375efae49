/*
 * A dictionary-encoded column of nested int arrays: each row holds an int key into a shared
 * Dictionary, and a negative key marks a null row. Dictionary entries are of three kinds:
 * PlainArray leaves holding ints, ValueRef links to another entry by key, and ValueArray nodes
 * holding child values. This lets a row describe an array of arrays whose parts are shared by
 * reference. Reads go through Element, a view that pairs the dictionary with one value and
 * resolves ValueRef links on each call through anonymous DictionaryValueVisitor subclasses.
 * Construction calls verifyType, which accepts only LineArrayDataType nesting that ends in an int
 * type.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LineArrayDataType;
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.Objects;

import org.openjdk.jol.info.ClassLayout;

public class LineNumberDataColumn extends DefaultDataColumn {
    public static final int NULL_KEY = -35;

    /**
     * Each method throws UnsupportedOperationException by default, so a visitor overrides only the
     * value kinds it can meet, and any other kind fails rather than yielding a default.
     */
    public abstract static class DictionaryValueVisitor<R, C> {
        public R visitPlain(PlainArray plain, C ctx) {
            throw new UnsupportedOperationException("visitPlain 没有实现");
        }

        public R visitValueRef(ValueRef ref, C ctx) {
            throw new UnsupportedOperationException("visitValueRef 没有实现");
        }

        public R visitValueArray(ValueArray arr, C ctx) {
            throw new UnsupportedOperationException("visitValueArray 没有实现");
        }

    }

    public abstract static class DictionaryValue implements KnownSize {

        public abstract <R, C> R accept(DictionaryValueVisitor<R, C> visitor, C context);
    }

    public static class PlainArray extends DictionaryValue {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(PlainArray.class).instanceSize();

        /**
         * Held as given; size, get, equals and the Element visitors read it directly.
         */
        final int[] data;

        public int size() {
            return data.length;
        }

        public int get(int i) {
            return data[i];
        }

        public PlainArray(int[] data) {
            this.data = data;
        }

        @Override
        public <R, C> R accept(DictionaryValueVisitor<R, C> visitor, C context) {
            return visitor.visitPlain(this, context);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof PlainArray && Arrays.equals(((PlainArray) other).data, data);
        }

        @Override
        public long getRetainedSize() {
            return Platform.estimatedSize(data) + INSTANCE_SIZE;
        }
    }

    /**
     * Resolved only when an Element visitor calls Dictionary.get with key. A negative key is how a
     * null child is marked inside a ValueArray.
     */
    public static class ValueRef extends DictionaryValue {

        private static final int INSTANCE_SIZE = ClassLayout.parseClass(ValueRef.class).instanceSize();

        public ValueRef(int key) {
            this.key = key;
        }

        final int key;

        public int getRef() {
            return key;
        }

        @Override
        public <R, C> R accept(DictionaryValueVisitor<R, C> visitor, C context) {
            return visitor.visitValueRef(this, context);
        }

        @Override
        public String toString() {
            return "@" + key;
        }

        @Override
        public boolean equals(Object other) {
            // Compares keys only, not the entries they point to.
            return other instanceof ValueRef && ((ValueRef) other).key == key;
        }

        @Override
        public long getRetainedSize() {
            // Counts only this small object, not the entry it links to.
            return INSTANCE_SIZE;
        }
    }

    public static class ValueArray extends DictionaryValue {

        final DictionaryValue[] data;
        final long sizeInBytes;

        public ValueArray(DictionaryValue[] data) {
            this.data = data;
            long size = 0;
            // The children's sizes are summed once, here, so later changes inside a child are not
            // reflected in sizeInBytes.
            for (DictionaryValue v : data) {
                size += v.getRetainedSize();
            }
            sizeInBytes = size;
        }

        public int size() {
            return data.length;
        }

        public DictionaryValue get(int i) {
            return data[i];
        }

        @Override
        public <R, C> R accept(DictionaryValueVisitor<R, C> visitor, C context) {
            return visitor.visitValueArray(this, context);
        }

        @Override
        public boolean equals(Object other) {
            // Arrays.equals calls each child's equals, so the comparison recurses through nested
            // ValueArray and PlainArray content, while ValueRef children match by key.
            return other instanceof ValueArray && Arrays.equals(((ValueArray) other).data, data);
        }

        @Override
        public long getRetainedSize() {
            return sizeInBytes;
        }
    }

    /**
     * An append-only list of values addressed by index, with a running byte total of what
     * getOrAppend added.
     */
    public static class Dictionary implements KnownSize {
        final ObjectArrayList<DictionaryValue> data;
        private long sizeInBytes = 0;

        public Dictionary() {
            this.data = new ObjectArrayList<>();
        }

        Dictionary(ObjectArrayList<DictionaryValue> data) {
            this.data = data;
        }

        public int size() {
            return data.size();
        }

        public DictionaryValue get(int key) {
            // Negative keys are the null marker, hence the NullPointerException; keys at or past
            // size throw IllegalStateException.
            if (key < 0) {
                throw new NullPointerException("element is null");
            }
            if (key >= size()) {
                throw new IllegalStateException("illegal key: " + key);
            }
            return data.get(key);
        }

        public int getOrAppend(DictionaryValue value) {
            // A ValueRef already names an entry, so its key is returned as is, without a bounds
            // check and without appending. Any other value is appended every time, even when an
            // equal one is present. Example: with 2 entries, appending a PlainArray returns key 2.
            if (value instanceof ValueRef) {
                return ((ValueRef) value).key;
            }

            data.add(value);
            sizeInBytes += value.getRetainedSize();
            return data.size() - 1;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Dictionary)) {
                return false;
            }
            Dictionary o = (Dictionary) other;
            if (o.size() != size()) {
                return false;
            }

            // Entries are compared in order with their own equals, so two dictionaries match only
            // when they hold equal values at the same keys.
            for (int i = 0; i < size(); i++) {
                if (!Objects.equals(data.get(i), o.data.get(i))) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public long getRetainedSize() {
            return sizeInBytes;
        }
    }

    final Dictionary dictionary;

    /**
     * Taken as given; isNull and getElement index keys directly, without a check against rowSize.
     */
    final int[] keys;
    final int rowSize;
    final FieldType fieldType;

    public LineNumberDataColumn(DataType dataType, Dictionary dictionary, int rowSize, int[] keys) {
        this(FieldTypes.createSimplicity(dataType), dictionary, rowSize, keys);
    }

    public LineNumberDataColumn(FieldType fieldType, Dictionary dictionary, int rowSize, int[] keys) {
        this.dictionary = Objects.requireNonNull(dictionary);
        this.fieldType = Objects.requireNonNull(fieldType);
        this.keys = keys;
        this.rowSize = rowSize;
        verifyType(fieldType.getDataType());
    }

    public Element getElement(int row) {

        // The key is wrapped in a ValueRef, so nothing is resolved until a method is called on the
        // Element. For a null row's negative key, resolving throws from Dictionary.get.
        return new Element(dictionary, keys[row]);
    }

    @Override
    public DataColumn getArray(int row) {
        return getElement(row);
    }

    @Override
    public boolean isNull(int row) {
        return keys[row] < 0;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // The new row count is the length of the filtered key array. The dictionary is shared as
        // is, so entries no longer referenced stay in it.
        int[] newKeys = RetainedRowsUtils.retainIntArrayV2(keys, retainedRows);
        return new LineNumberDataColumn(fieldType, dictionary, newKeys.length, newKeys);
    }

    @Override
    public long getRetainedSize() {
        return Platform.estimatedSize(keys) + dictionary.getRetainedSize() / 20;
    }

    @Override
    public int rowSize() {
        return rowSize;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new LineNumberDataColumnEncoding();
    }

    @Override
    public DataType getDataType() {
        return fieldType.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    /**
     * Example: take entries [PlainArray{1,2,3}, ValueArray{ValueRef(0), PlainArray{4}}] and row
     * key 1. getArray(0) on that row's Element yields an Element over ValueRef(0), and getInt(2)
     * on that follows key 0 to the plain array and returns 3.
     */
    public static class Element extends DefaultDataColumn {
        public final Dictionary dictionary;
        public final DictionaryValue value;

        public Element(Dictionary dictionary, int key) {
            this.dictionary = dictionary;
            this.value = new ValueRef(key);
        }

        public Element(Dictionary dictionary, DictionaryValue value) {
            this.dictionary = dictionary;
            this.value = value;
        }

        @Override
        public long getRetainedSize() {
            // Reports 0 because it only points at the dictionary, which the owning column counts.
            return 0;
        }

        @Override
        public int getInt(int row) {
            // Only plain arrays and links are handled, so getInt on a value that resolves to a
            // ValueArray throws UnsupportedOperationException.
            return value.accept(new DictionaryValueVisitor<Integer, Void>() {
                @Override
                public Integer visitPlain(PlainArray plain, Void ctx) {
                    return plain.data[row];
                }

                @Override
                public Integer visitValueRef(ValueRef ref, Void ctx) {
                    // Resolution re-enters the same visitor, so a chain of links is followed until
                    // a non-link value is reached.
                    return dictionary.get(ref.key)
                            .accept(this, ctx);
                }
            }, null);
        }

        @Override
        public DataColumn getArray(int row) {
            return value.accept(new DictionaryValueVisitor<DataColumn, Void>() {
                @Override
                public DataColumn visitValueRef(ValueRef ref, Void ctx) {
                    return dictionary.get(ref.key)
                            .accept(this, ctx);
                }

                @Override
                public DataColumn visitValueArray(ValueArray arr, Void ctx) {
                    // The child is wrapped without being resolved, so a child ValueRef stays lazy
                    // at the next level.
                    return new Element(dictionary, arr.data[row]);
                }
            }, null);
        }

        @Override
        public boolean isNull(int row) {
            return value.accept(new DictionaryValueVisitor<Boolean, Void>() {
                @Override
                public Boolean visitValueRef(ValueRef ref, Void ctx) {
                    return dictionary.get(ref.key)
                            .accept(this, ctx);
                }

                @Override
                public Boolean visitPlain(PlainArray arr, Void ctx) {
                    // Negative ints in a plain array count as null entries, the same rule the
                    // column applies to its keys.
                    return arr.get(row) < 0;
                }

                @Override
                public Boolean visitValueArray(ValueArray arr, Void ctx) {
                    DictionaryValue v = arr.data[row];
                    // Inside a ValueArray, a null child is a ValueRef with a negative key; any
                    // other child counts as present.
                    return v instanceof ValueRef && ((ValueRef) v).key < 0;
                }
            }, null);
        }

        @Override
        public int rowSize() {
            return value.accept(new DictionaryValueVisitor<Integer, Void>() {
                @Override
                public Integer visitPlain(PlainArray plain, Void ctx) {
                    return plain.data.length;
                }

                @Override
                public Integer visitValueRef(ValueRef ref, Void ctx) {
                    return dictionary.get(ref.key).accept(this, ctx);
                }

                @Override
                public Integer visitValueArray(ValueArray arr, Void ctx) {
                    return arr.data.length;
                }
            }, null);
        }

        @Override
        public DataType getDataType() {
            return value.accept(new DictionaryValueVisitor<DataType, Void>() {
                @Override
                public DataType visitPlain(PlainArray plain, Void ctx) {
                    return DataTypes.INT;
                }

                @Override
                public DataType visitValueRef(ValueRef ref, Void ctx) {
                    return dictionary.get(ref.key)
                            .accept(this, ctx);
                }

                @Override
                public DataType visitValueArray(ValueArray arr, Void ctx) {
                    // The element type comes from the first child only; for example, a ValueArray
                    // of two PlainArrays gives an array of INT. An empty ValueArray throws
                    // ArrayIndexOutOfBoundsException here.
                    return DataTypes.createArray(arr.data[0].accept(this, ctx));
                }
            }, null);
        }

        @Override
        public FieldType getFieldType() {
            return FieldTypes.createSimplicity(getDataType());
        }
    }


    public static boolean isLineNumber(DataType type) {
        // The outer type must be exactly LineArrayDataType, not a subclass.
        if (type.getClass() != LineArrayDataType.class) {
            return false;
        }
        // Peels off array levels and nullable wrappers until neither is left. Each inner array
        // level must also be a LineArrayDataType, and any other array class throws from
        // checkArgument instead of returning false. Example: a line array of a nullable line array
        // of int unwraps down to the int type and yields true.
        do {
            if (DataTypes.isArray(type)) {
                Preconditions.checkArgument(type.getClass() == LineArrayDataType.class);
                type = type.getInnerDataType();
                continue;
            }
            type = DataTypes.unwrapNullable(type);
        } while (DataTypes.isArray(type) || DataTypes.isNullable(type));
        return type instanceof IntDataType;
    }

    public static void verifyType(DataType dataType) {
        Preconditions.checkArgument(isLineNumber(dataType));
    }
}
