/*
 * Supplies the per-column writers and readers that turn a row's key values into a byte sequence in
 * a TwoLevelHashMap and back. Nullable fields put a boolean null flag before the value. Each
 * reader consumes exactly what its matching writer produced, so a reader chosen for a different
 * type or nullability shifts every later field. The factories pick shared stateless lambdas by
 * data type and nullability, or pick skip readers when a field needs no decoding.
 */
package com.lorbenex.polars.block.operator.compiler;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

import static com.lorbenex.polars.spi.data.type.DataTypes.isDateTime;

public class GroupKeySerializers {

    private static final Serialize boolSerialize = ((col, row, map) -> map.writeBoolean(col.getBoolean(row)));
    private static final Serialize intSerialize = ((col, row, map) -> map.writeInt(col.getInt(row)));
    private static final Serialize longSerialize = ((col, row, map) -> map.writeLong(col.getLong(row)));
    private static final Serialize stringSerialize = ((col, row, map) -> map.writeSlice(col.getSlice(row)));

    /**
     * The value is written even when the row is null, so a nullable fixed-width field always takes
     * the same space, for example 1 + 4 = 5 bytes for an int; this lets readers skip a null value
     * by a fixed count.
     */
    private static final Serialize nullableBoolSerialize = ((col, row, map) -> {
        map.writeBoolean(col.isNull(row));
        map.writeBoolean(col.getBoolean(row));
    });

    private static final Serialize nullableIntSerialize = ((col, row, map) -> {
        map.writeBoolean(col.isNull(row));
        map.writeInt(col.getInt(row));
    });

    private static final Serialize nullableLongSerialize = ((col, row, map) -> {
        map.writeBoolean(col.isNull(row));
        map.writeLong(col.getLong(row));
    });

    /**
     * A null string writes length 0 with no bytes after it, so readers use the same
     * read-length-then-skip step for null and non-null strings.
     */
    private static final Serialize nullableStringSerialize = ((col, row, map) -> {
        if (col.isNull(row)) {
            map.writeBoolean(true);
            map.writeInt(0);
        } else {
            map.writeBoolean(false);
            map.writeSlice(col.getSlice(row));
        }
    });

    private static final DeSerialize boolDeSerialize = ((col, map) -> col.writeBool(map.readBoolean()));
    private static final DeSerialize intDeSerialize = ((col, map) -> col.writeInt(map.readInt()));
    private static final DeSerialize longDeSerialize = ((col, map) -> col.writeLong(map.readLong()));
    private static final DeSerialize stringDeSerialize = ((col, map) -> col.writeSlice(map.readSlice()));

    /**
     * When the null flag is set, the value slot the serializer wrote anyway must still be
     * consumed; skip1Byte passes over the boolean value here.
     */
    private static final DeSerialize nullableBoolDeSerialize = ((col, map) -> {
        if (map.readBoolean()) {
            col.writeNull();
            map.skip1Byte();
        } else {
            col.writeBool(map.readBoolean());
        }
    });

    private static final DeSerialize nullableIntDeSerialize = ((col, map) -> {
        if (map.readBoolean()) {
            col.writeNull();
            map.skip4Bytes();
        } else {
            col.writeInt(map.readInt());
        }
    });

    private static final DeSerialize nullableLongDeSerialize = ((col, map) -> {
        if (map.readBoolean()) {
            col.writeNull();
            map.skip8Bytes();
        } else {
            col.writeLong(map.readLong());
        }
    });

    private static final DeSerialize nullableStringDeSerialize = ((col, map) -> {
        if (map.readBoolean()) {
            col.writeNull();
            // For a null string the stored length is 0, so skipNBytes(0) leaves the cursor right
            // after the length.
            map.skipNBytes(map.readInt());
        } else {
            col.writeSlice(map.readSlice());
        }
    });

    /**
     * Both string skippers read the int length prefix and jump over that many bytes without
     * touching the builder; the nullable one first passes the flag.
     */
    private static final DeSerialize skipStringDeSerialize = ((col, map) -> map.skipNBytes(map.readInt()));
    private static final DeSerialize skipNullableStringDeSerialize = ((col, map) -> {
        map.skip1Byte();
        map.skipNBytes(map.readInt());
    });

    /**
     * A reader that ignores the builder and advances the map by a fixed n bytes, for example 8 for
     * a non-nullable long that needs no decoding.
     */
    private static class SkipNDeSerialize implements DeSerialize {
        private final int n;

        public SkipNDeSerialize(int n) {
            this.n = n;
        }

        @Override
        public void read(DataColumnBuilder col, TwoLevelHashMap map) {
            map.skipNBytes(n);
        }
    }

    static Serialize createSerialize(FieldType type) {
        DataType dataType = type.getDataType();

        if (dataType.isBool()) {
            return dataType.isNullable() ? nullableBoolSerialize : boolSerialize;
        } else if (dataType.isInt() || dataType.isFloat()) {
            return dataType.isNullable() ? nullableIntSerialize : intSerialize;
        } else if (dataType.isLong() || dataType.isDouble() || isDateTime(dataType)) {
            return dataType.isNullable() ? nullableLongSerialize : longSerialize;
        } else if (dataType.isString()) {
            return dataType.isNullable() ? nullableStringSerialize : stringSerialize;
        } else {
            // Any other data type has no key encoding here.
            throw new UnsupportedOperationException();
        }
    }

    static DeSerialize createDeSerialize(FieldType type, boolean needDeSerialize) {
        DataType dataType = type.getDataType();

        // With needDeSerialize false, the field's bytes are still passed over so later fields line
        // up; strings need a reader that reads the length, because their size varies.
        if (dataType.isNullable()) {
            // skip sizes include the leading null flag byte
            if (dataType.isBool()) {
                return needDeSerialize ? nullableBoolDeSerialize : new SkipNDeSerialize(2);
            } else if (dataType.isInt() || dataType.isFloat()) {
                return needDeSerialize ? nullableIntDeSerialize : new SkipNDeSerialize(5);
            } else if (dataType.isLong() || dataType.isDouble() || isDateTime(dataType)) {
                return needDeSerialize ? nullableLongDeSerialize : new SkipNDeSerialize(9);
            } else if (dataType.isString()) {
                return needDeSerialize ? nullableStringDeSerialize : skipNullableStringDeSerialize;
            }

        } else {
            if (dataType.isBool()) {
                return needDeSerialize ? boolDeSerialize : new SkipNDeSerialize(1);
            } else if (dataType.isInt() || dataType.isFloat()) {
                return needDeSerialize ? intDeSerialize : new SkipNDeSerialize(4);
            } else if (dataType.isLong() || dataType.isDouble() || isDateTime(dataType)) {
                return needDeSerialize ? longDeSerialize : new SkipNDeSerialize(8);
            } else if (dataType.isString()) {
                return needDeSerialize ? stringDeSerialize : skipStringDeSerialize;
            }
        }
        throw new UnsupportedOperationException();
    }

}
