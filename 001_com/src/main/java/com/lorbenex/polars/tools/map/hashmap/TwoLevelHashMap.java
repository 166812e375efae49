/*
 * Defines a shared key-building protocol for group-by maps and chooses a fixed-length or
 * variable-length implementation from the key column types. The factories add up each key type's
 * byte width from a length visitor; any type without a fixed width yields a HashMapVarLen,
 * otherwise a HashMapFixedLen of the summed length. Implementations share an arena, which open
 * must create before any write, and a read cursor that the final read and skip methods move
 * forward one field at a time. A key is written with startWriteKey, the write methods and an end
 * call, and is read back after startReadKey in the same field order.
 */
package com.lorbenex.polars.tools.map.hashmap;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.io.Closeable;
import java.io.IOException;

public abstract class TwoLevelHashMap implements KnownSize, Closeable {
    protected ArenaUnsafe arena;
    protected long readCursor;
    /**
     * Shared length visitor used by the create overloads that take no visitor;
     * setDataTypeLengthVisitor replaces it for all later calls.
     */
    static DataTypeLengthVisitor visitor ;
    /**
     * Cap on assigned group ids; Integer.MAX_VALUE means no cap.
     */
    protected int threshold = Integer.MAX_VALUE;
    static {
        visitor = new DataTypeLengthVisitor();
    }

    TwoLevelHashMap() {

    }

    public static TwoLevelHashMap create(DataType[] keyTypes) {
        return create(keyTypes, 0);
    }

    /**
     * additionLength is added to the key width; for example INT, LONG and nullable INT with 0 sum
     * to 4 + 8 + 5 = 17 bytes, giving HashMapFixedLen(17), while any string type makes the length
     * null and yields HashMapVarLen. Bit and time types throw from the visitor.
     */
    public static TwoLevelHashMap create(DataType[] keyTypes, int additionLength) {
        Integer length = additionLength;
        for (DataType dataType : keyTypes) {
            Integer t = dataType.accept(visitor, null);
            if (t != null) {
                length += t;
            } else {
                length = null;
                break;
            }
        }
        if (length == null) {
            return new HashMapVarLen();
        } else {
            return new HashMapFixedLen(length);
        }
    }

    public static TwoLevelHashMap create(FieldType[] keyTypes) {
        return create(keyTypes, 0);
    }

    public static TwoLevelHashMap create(FieldType[] keyTypes, int additionLength) {
        Integer length = additionLength;
        for (FieldType fieldType : keyTypes) {
            Integer t;
            // Low-cardinality fields count as 4 bytes whatever their data type.
            if (FieldTypes.isLowCard(fieldType)) {
                t = 4;
            } else {
                t = fieldType.getDataType().accept(visitor, null);
            }
            if (t != null) {
                length += t;
            } else {
                length = null;
                break;
            }
        }
        if (length == null) {
            return new HashMapVarLen();
        } else {
            return new HashMapFixedLen(length);
        }
    }

    /**
     * Same as the overload above, but non-low-cardinality types are sized with the given visitor
     * instead of the shared one.
     */
    public static TwoLevelHashMap create(FieldType[] keyTypes, DataTypeLengthVisitor dataTypeLengthVisitor, int additionLength) {
        Integer length = additionLength;
        for (FieldType fieldType : keyTypes) {
            Integer t;
            if (FieldTypes.isLowCard(fieldType)) {
                t = 4;
            } else {
                t = fieldType.getDataType().accept(dataTypeLengthVisitor, null);
            }
            if (t != null) {
                length += t;
            } else {
                length = null;
                break;
            }
        }
        if (length == null) {
            return new HashMapVarLen();
        } else {
            return new HashMapFixedLen(length);
        }
    }

    public static void setDataTypeLengthVisitor(DataTypeLengthVisitor newVisitor) {
        visitor = newVisitor;
    }

    /**
     * Creates the arena on the first call only, so repeated opens keep the existing memory; write
     * and end methods use arena and need this first.
     */
    public void open(){
        synchronized (this) {
            if (arena != null) {
                return;
            }
            this.arena = new ArenaUnsafe();
        }
    }

    public void withThreshold(int threshold) {
        // Any negative value removes the cap.
        this.threshold = (threshold < 0) ? Integer.MAX_VALUE : threshold;
    }

    public abstract int size();

    public abstract void startWriteKey();

    public abstract void startReadKey(int groupId);


    /**
     * Read and skip methods advance readCursor by the type's byte width; a skip must match the
     * width of the field written at that spot.
     */
    @UsedByGeneratedCode
    public final byte readByte() {
        return Platform.getByte(readCursor++);
    }

    public final int readInt() {
        int ret = Platform.getInt(readCursor);
        readCursor += 4;
        return ret;
    }

    public final float readFloat() {
        float ret = Platform.getFloat(readCursor);
        readCursor += 4;
        return ret;
    }

    public final void skip4Bytes(){
        readCursor +=4;
    }

    public final void skip1Byte(){
        readCursor +=1;
    }

    public final void skip8Bytes(){
        readCursor +=8;
    }

    public final void skipNBytes(int n) {
        readCursor += n;
    }

    public final double readDouble() {
        double ret = Platform.getDouble(readCursor);
        readCursor += 8;
        return ret;
    }

    public final long readLong() {
        long ret = Platform.getLong(readCursor);
        readCursor += 8;
        return ret;
    }

    public final boolean readBoolean() {
        boolean ret = Platform.getBoolean(readCursor);
        readCursor += 1;
        return ret;
    }

    public abstract void writeInt(int v);

    public abstract void writeFloat(float v);

    public abstract void writeLong(long v);

    public abstract void writeDouble(double v);

    public abstract void writeByte(byte v);

    public abstract void writeBoolean(boolean v);

    @UsedByGeneratedCode
    public abstract void writeUTF8String(UTF8String v);

    @UsedByGeneratedCode
    public abstract void copyUTF8StringTo(TwoLevelHashMap dest);

    @UsedByGeneratedCode
    public abstract void writeSlice(Slice slice);

    @UsedByGeneratedCode
    public abstract Slice readSlice();

    @UsedByGeneratedCode
    public abstract UTF8String readUTF8String();

    public abstract int endWriteKeyAndPutGroupId();

    public abstract int endWriteKeyAndGetGroupId();

    /**
     * Returns the result of the arena's releaseMemory; close releases the same arena and drops
     * that result.
     */
    public final long releaseArenaUnsafe() {
        return this.arena.releaseMemory();
    }

    @Override
    public void close() throws IOException {
        this.arena.releaseMemory();
    }

    /**
     * Gives a key type's byte width, or null when its values have no fixed width.
     */
    public static class DataTypeLengthVisitor extends DataTypeVoidVisitor<Integer> {
        protected DataTypeLengthVisitor() {
        }

        private static final DataTypeLengthVisitor INSTANCE = new DataTypeLengthVisitor();

        @Override
        public Integer visitBit(BitDataType dataType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Integer visitByte(ByteDataType dataType) {
            return 1;
        }

        @Override
        public Integer visitBool(BoolDataType dataType) {
            return 1;
        }

        @Override
        public Integer visitInt(IntDataType dataType) {
            return 4;
        }

        @Override
        public Integer visitLong(LongDataType dataType) {
            return 8;
        }

        @Override
        public Integer visitFloat(FloatDataType dataType) {
            return 4;
        }

        @Override
        public Integer visitDouble(DoubleDataType dataType) {
            return 8;
        }

        @Override
        public Integer visitString(StringDataType dataType) {
            return null;
        }

        @Override
        public Integer visitTime(TimeDataType dataType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Integer visitTimestamp(TimestampDataType dataType) {
            return 8;
        }

        @Override
        public Integer visitDate(DateDataType dataType) {
            return 8;
        }

        /**
         * Nullable adds one byte to the inner width, and stays null when the inner width is null.
         */
        @Override
        public Integer visitNullable(NullableDataType dataType) {
            Integer ret = dataType.getInnerDataType().accept(this, null);
            if (ret == null) {
                return null;
            } else {
                return ret + 1;
            }
        }

        @Override
        public Integer visitUserDefine(UserDefineType udfType) {
            // User-defined types use the width of their basic type plus one byte.
            Integer ret = process(udfType.getBasicType());
            if (ret == null) {
                return null;
            }
            return ret + 1;
        }
    }
}
