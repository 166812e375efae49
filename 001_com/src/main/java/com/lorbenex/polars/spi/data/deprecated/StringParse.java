/*
 * Turns text into column data and column schemas. parse splits a spec like
 * "c1#nullable(int),c2#float" into names and field types, resolving each type string through
 * parseDataType, which looks in primitiveDataTypeMap (filled once in the static block) and unwraps
 * nullable(...) recursively. parseStringAndAppend asks the shared StringDataParser visitor for a
 * writer that matches the data type, then feeds it the trimmed text. The literal null, in any
 * letter case, is turned into a Java null, which the writers other than the bit one store with
 * writeNull.
 */
package com.lorbenex.polars.spi.data.deprecated;

import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

@Deprecated
public class StringParse {

    /**
     * One visitor instance serves every call; it holds no fields, and each visit returns a fresh
     * lambda.
     */
    private static StringDataParser stringDataParser = new StringDataParser();

    @Deprecated
    public static void parseStringAndAppend(DataType dataType, DataColumnBuilder dataColumn, String value) {
        // The writer is chosen by the concrete type, so nullable(int) resolves to visitNullable,
        // whose writer then looks up the int writer.
        BiConsumer<DataColumnBuilder, String> function = dataType.accept(stringDataParser, null);
        value = value.trim();
        // Trimming comes before the null check, so "  NULL " becomes "NULL", lower-cases to "null"
        // and is passed on as a Java null rather than as text.
        if (value.toLowerCase().equals("null")) {
            function.accept(dataColumn, null);
        } else {
            // Non-null text goes on trimmed; the number and date parsers in the writers throw on
            // text they can't read, e.g. "12a" for int raises NumberFormatException.
            function.accept(dataColumn, value);
        }
    }


    @Deprecated
    public static BlockMeta parse(String statement) {
        //格式: 字段名#类型 例:c1#nullable(int),c2#nullable(lowcard(string)),c3#bit,c4#float不支持复合类型的解析
        String[] items = statement.split(",");
        // Each comma-separated item becomes one column, so a name and its type share the item's
        // position.
        int size = items.length;
        String[] names = new String[size];
        FieldType[] types = new FieldType[size];

        for (int i = 0; i < size; i++) {
            // Each item needs a '#', or pieces[1] does not exist and
            // ArrayIndexOutOfBoundsException is thrown. Whitespace before the '#' stays on the
            // name, e.g. "c1 #int" yields the name "c1 ", while the type side is trimmed later.
            String[] pieces = items[i].trim().split("#");
            names[i] = pieces[0];
            // Every column is wrapped as a simple field type; a lowcard(...) type is rejected in
            // parseDataType before it gets here.
            types[i] = FieldTypes.createSimplicity(parseDataType(pieces[1]));
        }
        return BlockMeta.create(names, types);
    }

    /**
     * Maps a lower-cased type name to a primitive data type and serves as the leaf lookup for
     * every type string.
     */
    public static Map<String, DataType> primitiveDataTypeMap = new HashMap<>();

    static {
        // The first pass adds only entries with no family name.
        DataType.Index.primitiveTypeIndex.values().forEach(new Consumer<DataType>() {
            @Override
            public void accept(DataType e) {
                if (e.getFamilyName() == null) {
                    primitiveDataTypeMap.put(e.getName().toLowerCase(), e);
                }
            }
        });
        // The second pass puts every entry, so afterwards the map holds each primitive under its
        // lower-cased name; where two entries share a name, the one met last in this pass is kept.
        DataType.Index.primitiveTypeIndex.values().forEach(new Consumer<DataType>() {
            @Override
            public void accept(DataType e) {
                primitiveDataTypeMap.put(e.getName().toLowerCase(), e);
            }
        });
    }

    /**
     * The map is checked before the wrapper forms, so an exact primitive name always wins.
     * Example: "Nullable(Int)" lower-cases to "nullable(int)", is not in the map, and matches the
     * nullable form. It is stripped to "int", recursed on, and returned wrapped by
     * DataTypes.createNullable.
     */
    private static DataType parseDataType(String type) {
        type = type.trim().toLowerCase();

        if (primitiveDataTypeMap.containsKey(type)) {
            return primitiveDataTypeMap.get(type);
        } else if (type.startsWith("nullable(") && type.endsWith(")")) {
            //可空
            type = type.substring("nullable(".length());
            // Drops the closing parenthesis that endsWith checked; nesting such as
            // nullable(nullable(int)) is peeled one layer per call.
            type = type.substring(0, type.length() - 1);
            return DataTypes.createNullable(parseDataType(type));
        } else if (type.startsWith("lowcard(") && type.endsWith(")")) {
            //字典列
            throw new UnsupportedOperationException("不再支持直接构造low card数据");
        } else {
            // Any other text ends here, with the lower-cased type in the message.
            throw new RuntimeException("type:" + type);
        }
    }

    /**
     * Maps each data type to a writer that takes a column builder and the already trimmed text,
     * where null means a null cell.
     */
    private static class StringDataParser extends DataTypeVoidVisitor<BiConsumer<DataColumnBuilder, String>> {

        @Override
        public BiConsumer<DataColumnBuilder, String> visitBit(BitDataType dataType) {
            // Boolean.parseBoolean returns true only for "true" in any case, so that writes a 1
            // bit; null or any other text writes a 0 bit.
            return (dc, value) -> {
                if (Boolean.parseBoolean(value)) {
                    dc.writeBit1();
                } else {
                    dc.writeBit0();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitByte(ByteDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    // Byte.parseByte accepts -128 to 127, so "200" throws NumberFormatException.
                    dc.writeByte(Byte.parseByte(value));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitBool(BoolDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    // Any text other than "true" in any letter case becomes false instead of
                    // failing.
                    dc.writeBool(Boolean.parseBoolean(value));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitInt(IntDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    dc.writeInt(Integer.parseInt(value));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitLong(LongDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    dc.writeLong(Long.parseLong(value));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitFloat(FloatDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    dc.writeFloat(Float.parseFloat(value));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitDouble(DoubleDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    dc.writeDouble(Double.parseDouble(value));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitString(StringDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    // The text is stored as given after trimming, since the literal null was
                    // already turned into a null cell.
                    dc.writeString(value);
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitTime(TimeDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    // Time.valueOf expects hh:mm:ss, and getTime yields milliseconds from the
                    // epoch in the JVM's default time zone; other shapes throw
                    // IllegalArgumentException.
                    dc.writeLong(Time.valueOf(value).getTime());
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitTimestamp(TimestampDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    // Timestamp.valueOf expects yyyy-mm-dd hh:mm:ss with optional fractional
                    // seconds; the cell stores the millisecond count as a long.
                    dc.writeLong(Timestamp.valueOf(value).getTime());
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitDate(DateDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    // Date.valueOf expects yyyy-mm-dd; as with time and timestamp, the value is
                    // kept as epoch milliseconds in a long cell.
                    dc.writeLong(Date.valueOf(value).getTime());
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitNullable(NullableDataType dataType) {
            return (dc, value) -> {
                // The inner writer is looked up on every call and receives the value unchanged, so
                // nulls are handled by the inner type's writer.
                BiConsumer<DataColumnBuilder, String> inner = dataType.getInnerDataType().accept(this, null);
                inner.accept(dc, value);
            };
        }
    }


}
