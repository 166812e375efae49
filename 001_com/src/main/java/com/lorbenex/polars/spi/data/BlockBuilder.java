/*
 * Collects rows column by column and turns them into a SimpleBlock. The constructor creates a
 * DataColumnBuilder and a matching DataColumnObjectWriter for every entry of the BlockMeta, so
 * builders, writers and meta line up by index. Rows arrive as object arrays through the writers,
 * as PolarsRowData through a data-type visitor, or as comma-separated text. build then checks that
 * every column builder holds the same number of rows and builds each column.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnObjectWriterFactory;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectWriter;
import com.lorbenex.polars.spi.data.deprecated.StringParse;
import com.lorbenex.polars.spi.data.row.PolarsRowData;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Triple;

/**
 * The proxied list is the builders list itself, so the list view of this object shows the column
 * builders.
 */
public class BlockBuilder extends ImmutableListProxy<DataColumnBuilder> {
    protected final List<DataColumnBuilder> builders;
    protected final List<DataColumnObjectWriter> writers;
    protected final BlockMeta meta;
    protected final PolarsRowDataWriter polarsRowDataWriter = new PolarsRowDataWriter();
    /**
     * Row count kept by appendRow, parseAndAppendRow and declareRowSize; build reads it only when
     * the block has no columns.
     */
    private int rowSize;

    protected BlockBuilder(BlockMeta meta) {
        this(meta, v -> DataColumnCreator.create(v.getFieldType()));
    }

    /**
     * The creator chooses each column's builder, while the writer is always picked from the
     * column's data type alone. Because of meta.forEach, builders.get(i) and writers.get(i) both
     * belong to column i.
     */
    protected BlockBuilder(BlockMeta meta, Function<Variable, DataColumnBuilder> creator) {
        super(new ArrayList<>());
        this.builders = inner;
        this.meta = meta;
        this.writers = new ArrayList<>();
        final int rowSize = 0;

        meta.forEach(m -> {
            builders.add(creator.apply(m));
            writers.add(DataColumnObjectWriterFactory.create(m.getFieldType().getDataType()));
        });
    }
    public static BlockBuilder createUnknownName(FieldType[] fieldTypes) {
        return createUnknownName(Arrays.asList(fieldTypes));
    }
    public static BlockBuilder createUnknownName(List<FieldType> fieldTypes) {
        return new BlockBuilder(BlockMeta.createUnknownName(fieldTypes));
    }
    /**
     * Low-cardinality field types get their builder from the supplier, which must be non-null.
     * Their entry must be exactly of class Field, so a subclass fails the check. All other types
     * use DataColumnCreator, as the one-argument constructor does.
     */
    private static BlockBuilder create(List<? extends Variable> metaList, Function<Field, DataColumnBuilder> lowCardDataColumnBuilderSupplier) {
        return new BlockBuilder(BlockMeta.create(metaList), (v) -> {
            if (FieldTypes.isLowCard(v.getFieldType())) {
                Objects.requireNonNull(lowCardDataColumnBuilderSupplier, "lowCardDataColumnBuilderSupplier is null");
                if (v.getClass() != Field.class) {
                    throw new IllegalStateException("必须为Field类型");
                }
                return lowCardDataColumnBuilderSupplier.apply((Field) v);
            } else {
                return DataColumnCreator.create(v.getFieldType());
            }
        });
    }
    /**
     * Supplies the low-cardinality path: the field must carry a dictionary handle, whose
     * DataColumnCreator makes the builder. Without a handle, IllegalStateException is thrown while
     * the constructor sets up the builders.
     */
    public static BlockBuilder create(List<? extends Variable> metaList) {
        return create(metaList, (field) -> {
            if (!field.getDictionaryHandle().isPresent()) {
                throw new IllegalStateException("无法获取dictionaryHandle");
            } else {
                return field.getDictionaryHandle().get().getDataColumnCreator().create();
            }
        });
    }

    public static BlockBuilder create(BlockMeta meta) {
        return new BlockBuilder(meta);
    }

    @Deprecated
    public static BlockBuilder create(String statement) {
        BlockMeta storageMeta = StringParse.parse(statement);
        return new BlockBuilder(storageMeta);
    }

    public BlockMeta getMeta() {
        return meta;
    }

    /**
     * Parses each comma-separated piece with the column's data type and appends it to that column.
     * String.split drops trailing empty pieces, so "1,2," yields two values, the third column
     * receives nothing, and build's row-count check then fails. More pieces than columns index
     * beyond the meta.
     */
    @Deprecated
    public BlockBuilder parseAndAppendRow(String values) {
        String[] valueArray = values.split(",");

        for (int i = 0; i < valueArray.length; i++) {
            StringParse.parseStringAndAppend(meta.getFieldType(i).getDataType(), builders.get(i), valueArray[i]);
        }
        this.rowSize++;
        return this;
    }

    public BlockBuilder appendRows(Object[][] rows) {
        for (Object[] row : rows) {
            this.appendRow(row);
        }
        return this;
    }
    public BlockBuilder append(Object[][] rows){
        return this.appendRows(rows);
    }

    /**
     * Copies one row, reading field i of the PolarsRowData into column i through the visitor. It
     * does not advance rowSize.
     */
    public BlockBuilder append(PolarsRowData rowData) {
        for (int i = 0; i < meta.size(); i++) {
            polarsRowDataWriter.process(meta.getFieldType(i).getDataType(), Triple.of(builders.get(i),rowData, i));
        }
        return this;
    }

    /**
     * Hands row[i] to column i's writer. A row shorter than the column count throws
     * ArrayIndexOutOfBoundsException after the earlier columns were already written, and values
     * beyond the column count are ignored.
     */
    public BlockBuilder appendRow(Object[] row) {
        Objects.requireNonNull(row);

        for (int i = 0; i < writers.size(); ++i) {
            this.writers.get(i).write(builders.get(i), row[i]);
        }
        this.rowSize++;
        return this;
    }

    /**
     * Each builder must report the same row count as the one before it, or the precondition fails,
     * and the block's row count then comes from the first builder. With no columns it falls back
     * to rowSize: appending five empty rows through appendRows gives a five-row block with no
     * columns.
     */
    public Block build() {
        if (builders.size() > 0) {
            for (int i = 1; i < this.size(); i++) {
                Preconditions.checkArgument(builders.get(i).rowSize() == builders.get(i - 1).rowSize());
            }
            return new SimpleBlock(builders.get(0).rowSize(), meta, builders.stream().map(DataColumnBuilder::build).collect(Collectors.toList()));
        } else {
            return new SimpleBlock(rowSize, meta, builders.stream().map(DataColumnBuilder::build).collect(Collectors.toList()));
        }
    }

    public List<DataColumnBuilder> getBuilders() {
        return builders;
    }

    /**
     * Copies the first builder's row count into rowSize, which append(PolarsRowData) and direct
     * writes through getBuilders do not update. Throws IllegalStateException when there are no
     * columns.
     */
    public void declareRowSize() {
        if (builders.size() == 0) {
            throw new IllegalStateException();
        } else {
            this.rowSize = builders.get(0).rowSize();
        }
    }
    /**
     * Reads the value at the Triple's right index from its middle PolarsRowData, using the getter
     * that matches the data type, and writes it to the left builder.
     */
    private class PolarsRowDataWriter implements DataTypeVisitor<Void, Triple<DataColumnBuilder,PolarsRowData, Integer>> {

        /**
         * Bit and byte columns have no path here and throw UnsupportedOperationException.
         */
        @Override
        public Void visitBit(BitDataType bitType, Triple<DataColumnBuilder,PolarsRowData, Integer> context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Void visitByte(ByteDataType byteType, Triple<DataColumnBuilder,PolarsRowData, Integer> context) {
           throw new UnsupportedOperationException();
        }

        @Override
        public Void visitBool(BoolDataType boolType, Triple<DataColumnBuilder,PolarsRowData, Integer> context) {
            context.getLeft().writeBool(context.getMiddle().getBoolean(context.getRight()));
            return null;
        }

        @Override
        public Void visitInt(IntDataType intType, Triple<DataColumnBuilder,PolarsRowData, Integer> context) {
            context.getLeft().writeInt(context.getMiddle().getInt(context.getRight()));
            return null;
        }

        @Override
        public Void visitLong(LongDataType longType, Triple<DataColumnBuilder,PolarsRowData, Integer> context) {
            context.getLeft().writeLong(context.getMiddle().getLong(context.getRight()));
            return null;
        }

        @Override
        public Void visitFloat(FloatDataType floatType, Triple<DataColumnBuilder,PolarsRowData, Integer> context) {
            context.getLeft().writeFloat(context.getMiddle().getFloat(context.getRight()));
            return null;
        }

        @Override
        public Void visitDouble(DoubleDataType doubleType, Triple<DataColumnBuilder,PolarsRowData, Integer> context) {
            context.getLeft().writeDouble(context.getMiddle().getDouble(context.getRight()));
            return null;
        }

        @Override
        public Void visitString(StringDataType stringType, Triple<DataColumnBuilder,PolarsRowData, Integer> context) {
            context.getLeft().writeUTF8String(context.getMiddle().getUTF8String(context.getRight()));
            return null;
        }

        /**
         * Time, timestamp and date values all travel as longs: they are read with getLong and
         * written with writeLong.
         */
        @Override
        public Void visitTime(TimeDataType timeType,  Triple<DataColumnBuilder,PolarsRowData, Integer> context) {
            context.getLeft().writeLong(context.getMiddle().getLong(context.getRight()));
            return null;
        }

        @Override
        public Void visitTimestamp(TimestampDataType timestampType,  Triple<DataColumnBuilder,PolarsRowData, Integer> context) {
            context.getLeft().writeLong(context.getMiddle().getLong(context.getRight()));
            return null;
        }

        @Override
        public Void visitDate(DateDataType dateType, Triple<DataColumnBuilder,PolarsRowData, Integer> context) {
            context.getLeft().writeLong(context.getMiddle().getLong(context.getRight()));
            return null;
        }

        /**
         * A null slot writes a null marker. Otherwise the inner type is dispatched through process
         * with the same context, so that type's visit method writes the value.
         */
        @Override
        public Void visitNullable(NullableDataType nullableType, Triple<DataColumnBuilder,PolarsRowData, Integer> context) {
            if (context.getMiddle().isNullAt(context.getRight())) {
                context.getLeft().writeNull();
            } else {
                process(nullableType.getInnerDataType(), context);
            }
            return null;
        }
    }
}
