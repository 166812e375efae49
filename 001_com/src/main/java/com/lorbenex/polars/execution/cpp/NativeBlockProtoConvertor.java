/*
 * Rebuilds an in-memory Block from a NativeBlockProto: names and types come from the meta list,
 * and each column proto is decoded on the given executor by a DataTypeVisitor made through the
 * replaceable static creator. Fixed-width columns are copied from the proto's data buffer into int
 * or long arrays after a length check, and float and double reuse the int and long paths without
 * converting values. Strings pair a data slice with rowSize + 1 offsets, and date, time and
 * timestamp values pass through removeOffset. Nullable columns pair a null bit set with the
 * decoded inner column, and line arrays are decoded from a per-row index table followed by a
 * dictionary of plain or nested entries.
 */
package com.lorbenex.polars.execution.cpp;

import com.lorbenex.polars.block.operator.aggregation.ConcurrentLimitExecutor;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.nativebridge.NativeBlockProto;
import com.lorbenex.polars.nativebridge.NativeColumnProto;
import com.lorbenex.polars.nativebridge.NativeSliceProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.ColumnMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumn;
import com.lorbenex.polars.spi.data.column.NullDataColumn;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumn;
import com.lorbenex.polars.spi.data.column.jsy.LineArray;
import com.lorbenex.polars.spi.data.column.jsy.LineArrayBuilder;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LineArrayDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.transform.proto.ProtoTransformUtils;
import com.lorbenex.polars.utils.ExtendedDataInputStream;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

@Deprecated
public class NativeBlockProtoConvertor {

    /**
     * Public and mutable, so assigning another creator changes how every later convert2Block call
     * decodes its columns; it is used from the executor's tasks.
     */
    public static NativeColumnConvertorCreator creator = NativeColumnConvertor::new;


    /**
     * Metas come from the meta list and columns from the columns list by position, so both lists
     * are expected in the same order; the row count is taken from the block proto, not from the
     * columns.
     */
    public static Block convert2Block(NativeBlockProto block, ExecutorService executorService) {
        List<ColumnMeta> columnMetas = new ArrayList<>();
        for (VariableReferenceProto variableReferenceProto : block.getMetaList()) {
            columnMetas.add(new ColumnMeta(variableReferenceProto.getName(), ProtoTransformUtils.transformDataTypeProto(variableReferenceProto.getDataType())));
        }
        DataColumn[] columns = new DataColumn[block.getColumnsList().size()];
        //多线程转换各列
        try (ConcurrentLimitExecutor executor = new ConcurrentLimitExecutor(executorService)) {
            for (int i = 0; i < columns.length; i++) {
                // Copy of the loop counter, because a lambda can capture only effectively final
                // locals.
                int finalI = i;
                executor.submit(() -> {
                    columns[finalI] = convert2DataColumn(block.getColumns(finalI));
                });
            }
            executor.await();
        }
        return new SimpleBlock(block.getRowSize(), BlockMeta.create(columnMetas), columns);
    }

    private static DataColumn convert2DataColumn(NativeColumnProto columnProto) {
        DataType dataType = ProtoTransformUtils.transformDataTypeProto(columnProto.getType());
        // The type is passed both as the dispatch type and as originalType, so the built column
        // keeps the declared type.
        return dataType.accept(creator.create(columnProto, columnProto.getRowSize()), dataType);
    }

    public static interface NativeColumnConvertorCreator {
        NativeColumnConvertor create(NativeColumnProto columnProto, int rowSize);
    }

    public static class NativeColumnConvertor implements DataTypeVisitor<DataColumn, DataType> {

        final protected NativeColumnProto columnProto;
        /**
         * Row count of this column; it sizes the arrays and sets the byte length each buffer must
         * have.
         */
        final protected int rowSize;

        public NativeColumnConvertor(NativeColumnProto proto, int rowSize) {
            this.columnProto = proto;
            this.rowSize = rowSize;
        }

        NativeSliceProto getNativeDataBuffer(){
            return columnProto.getDataBuffer();
        }

        @Override
        public DataColumn visitBit(BitDataType bitType, DataType originalType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public DataColumn visitByte(ByteDataType byteType, DataType originalType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public DataColumn visitBool(BoolDataType boolType, DataType originalType) {
            // One byte per row, so 5 rows need exactly 5 bytes; the byte array itself becomes the
            // column storage.
            byte[] bytes = getNativeDataBuffer().getData().toByteArray();
            Preconditions.checkArgument(bytes.length == rowSize * 1, "native dataBuffer size {}, not equal to required row byte size", bytes.length, rowSize * 1);
            return new ByteArrayDataColumn(bytes, rowSize, originalType);
        }

        @Override
        public DataColumn visitInt(IntDataType intType, DataType originalType) {
            int[] data = new int[rowSize];
            byte[] bytes = getNativeDataBuffer().getData().toByteArray();
            // Four bytes per row: 3 rows need 12 bytes, and any other length fails here before the
            // raw memory copy.
            Preconditions.checkArgument(bytes.length == rowSize * 4, "native dataBuffer size {}, not equal to required row byte size", bytes.length, rowSize * 4);
            Platform.copyMemoryNonOverlap(bytes, Platform.BYTE_ARRAY_OFFSET, data, Platform.INT_ARRAY_OFFSET, data.length * 4);
            return new IntArrayDataColumn(data, rowSize, originalType);
        }

        @Override
        public DataColumn visitLong(LongDataType longType, DataType originalType) {
            long[] data = new long[rowSize];
            byte[] bytes = getNativeDataBuffer().getData().toByteArray();
            // Eight bytes per row: 3 rows need 24 bytes.
            Preconditions.checkArgument(bytes.length == rowSize * 8, "native dataBuffer size {}, not equal to required row byte size", bytes.length, rowSize * 8);
            Platform.copyMemoryNonOverlap(bytes, Platform.BYTE_ARRAY_OFFSET, data, Platform.LONG_ARRAY_OFFSET, data.length * 8);
            return new LongArrayDataColumn(data, rowSize, originalType);
        }

        @Override
        public DataColumn visitFloat(FloatDataType floatType, DataType originalType) {
            //用Int的convertor
            return visitInt(DataTypes.INT, originalType);
        }

        @Override
        public DataColumn visitDouble(DoubleDataType doubleType, DataType originalType) {
            // Double values likewise reuse the 8-byte long path while the column keeps the double
            // type.
            return visitLong(DataTypes.LONG, originalType);
        }

        @Override
        public DataColumn visitString(StringDataType stringType, DataType originalType) {
            byte[] bytes = getNativeDataBuffer().getData().toByteArray();
            long byteLength = getNativeDataBuffer().getLength();
            // The declared slice length must equal the actual payload size.
            Preconditions.checkArgument(bytes.length == byteLength, "native dataBuffer size {}, not equal to slice size", bytes.length, byteLength);
            Slice slice = Slices.wrappedBuffer(bytes);
            // One more offset than rows, so 2 rows need 3 ints, which is 12 bytes in the offset
            // buffer.
            int[] offset = new int[rowSize + 1];
            byte[] offsetBytes = columnProto.getOffsetBuffer().getData().toByteArray();
            Preconditions.checkArgument(offsetBytes.length == offset.length * 4, "native offsetBuffer size {}, not equal to required byte size", offsetBytes.length, offset.length * 4);
            Platform.copyMemoryNonOverlap(offsetBytes, Platform.BYTE_ARRAY_OFFSET, offset, Platform.INT_ARRAY_OFFSET, offset.length * 4);
            return new VarLengthDataColumn(offset, slice, rowSize);
        }

        @Override
        public DataColumn visitTime(TimeDataType timeType, DataType originalType) {
            // Native time values arrive as 4-byte ints; each is read back through getLong before
            // removeOffset is applied.
            DataColumn dataColumn = visitInt(DataTypes.INT, DataTypes.INT);
            DataColumnBuilder builder = DataColumnCreator.create(timeType);
            for (int i = 0; i < dataColumn.rowSize(); i++) {
                builder.writeLong(DateFunctionHelper.removeOffset(dataColumn.getLong(i)));
            }
            return builder.build();
        }

        @Override
        public DataColumn visitTimestamp(TimestampDataType timestampType, DataType originalType) {
            // Unlike time and date, the intermediate long column keeps the original timestamp
            // type, but only its values are used.
            DataColumn dataColumn = visitLong(DataTypes.LONG, originalType);
            DataColumnBuilder builder = DataColumnCreator.create(timestampType);
            for (int i = 0; i < dataColumn.rowSize(); i++) {
                builder.writeLong(DateFunctionHelper.removeOffset(dataColumn.getLong(i)));
            }
            return builder.build();
        }

        @Override
        public DataColumn visitDate(DateDataType dateType, DataType originalType) {
            DataColumn dataColumn = visitInt(DataTypes.INT, DataTypes.INT);
            DataColumnBuilder builder = DataColumnCreator.create(dateType);
            for (int i = 0; i < dataColumn.rowSize(); i++) {
                // Date values are day counts turned into milliseconds by 86,400,000 per day before
                // removeOffset, so day 2 becomes 172800000 first.
                builder.writeLong(DateFunctionHelper.removeOffset(dataColumn.getLong(i) * 24 * 60 * 60 * 1000L));
            }
            return builder.build();
        }

        @Override
        public DataColumn visitNull(NullDataType nullDataType, DataType context) {
            // Needs no buffer, only the row count.
            return new NullDataColumn(rowSize);
        }

        private SimpleBitSet readNullBitSet() {
            byte[] bytes = columnProto.getNullBitWordBuffer().getData().toByteArray();
            // The null buffer must hold whole 64-bit words, so 16 bytes give 2 words and the ceil
            // is an exact division.
            Preconditions.checkArgument(bytes.length % 8 == 0);
            long[] words = new long[(int) Math.ceil(bytes.length / 8d)];
            Platform.copyMemoryNonOverlap(bytes, Platform.BYTE_ARRAY_OFFSET, words, Platform.LONG_ARRAY_OFFSET, words.length * 8);
            return new SimpleBitSet(words);
        }

        @Override
        public DataColumn visitNullable(NullableDataType nullableType, DataType originalType) {
            // The inner type is visited by this same visitor, so the inner column is decoded from
            // this column's own data and offset buffers while the null bits come from the null
            // buffer.
            SimpleBitSet bitSet = readNullBitSet();
            DataColumn inner = nullableType.getInnerDataType().accept(this, nullableType.getInnerDataType());
            return new NullableDataColumn(inner, bitSet, rowSize, originalType);
        }

        @Override
        public DataColumn visitLineArray(LineArrayDataType lineArrayType, DataType context) {
            SimpleBitSet bitSet;
            // A non-nullable line array gets an empty bit set, which convert2LineArray never reads
            // in that case.
            if (lineArrayType.isNullable()) {
                bitSet = readNullBitSet();
            } else {
                bitSet = new SimpleBitSet();
            }
            return NativeBlockProtoConvertor.convert2LineArray(lineArrayType, bitSet, getNativeDataBuffer(), rowSize);
        }
    }

    /**
     * One dictionary entry: when isPlain is set, data holds leaf int values; otherwise it holds
     * indexes of other entries in the same dictionary.
     */
    private static class RawLineArray {

        public boolean isPlain;
        public int[] data;

        RawLineArray(boolean isPlain, int[] data) {
            this.isPlain = isPlain;
            this.data = data;
        }
    }

    /**
     * The data buffer holds rowSize ints of per-row dictionary indexes, then an int entry count,
     * then for each entry a boolean flag, an int length and that many ints.
     */
    private static LineArray convert2LineArray(DataType dataType, SimpleBitSet nullBitSet, NativeSliceProto sliceProto, int rowSize) {
        Slice nativeSlice = Slices.wrappedBuffer(sliceProto.getData().toByteArray());
        Preconditions.checkArgument(nativeSlice.getLength() == sliceProto.getLength());
        Preconditions.checkArgument(dataType.getTypeIndex() == 24);
        LineArrayBuilder builder = new LineArrayBuilder(dataType, rowSize);
        int[] indexes = new int[rowSize];
        Slice indexSlice = Slices.wrappedIntArray(indexes);
        // The index table is copied straight into the indexes array through a slice that wraps it.
        nativeSlice.getBytes(0, indexSlice, 0, indexes.length * Integer.BYTES);
        List<RawLineArray> dict = new ArrayList<>();
        try (ExtendedDataInputStream inputStream = new ExtendedDataInputStream(sliceProto.getData().newInput())) {
            // The same bytes are read again as a stream that starts after the index table; the
            // long cast keeps the byte count out of int arithmetic.
            inputStream.skip(indexes.length * (long) Integer.BYTES);
            int dictSize = inputStream.readInt();
            for (int i = 0; i < dictSize; i++) {
                // Example: flag true, length 2, then the ints 7 and 9 give a plain entry holding 7
                // and 9.
                boolean isPlan = inputStream.readBoolean();
                int arrLen = inputStream.readInt();
                int[] data = new int[arrLen];
                byte[] bytes = new byte[data.length * Integer.BYTES];
                inputStream.read(bytes);
                Platform.copyMemoryNonOverlap(bytes, Platform.BYTE_ARRAY_OFFSET, data, Platform.INT_ARRAY_OFFSET, bytes.length);
                dict.add(new RawLineArray(isPlan, data));
            }
        } catch (Exception e) {
            // Any exception while reading the dictionary is rethrown wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
        // For nullable types a row whose bit is set is written as null and its index is not read;
        // every other row expands the dictionary entry its index names.
        if (dataType.isNullable()) {
            for (int i = 0; i < rowSize; i++) {
                if (nullBitSet.get(i)) {
                    builder.writeNull();
                } else {
                    int index = indexes[i];
                    builder.writeArray(convert2DataColumn(dict.get(index), dict));
                }
            }
        } else {
            for (int i = 0; i < rowSize; i++) {
                int index = indexes[i];
                builder.writeArray(convert2DataColumn(dict.get(index), dict));
            }
        }
        return (LineArray) builder.build();
    }

    /**
     * Expands an entry recursively: a plain entry becomes an INT column over its values, and a
     * nested entry becomes a line array of its expanded children. Example: with dict [plain 1,2;
     * plain 3; nested 0,1], entry 2 becomes a line array holding [1,2] and [3].
     */
    private static DataColumn convert2DataColumn(RawLineArray rawLineArray, List<RawLineArray> dict) {
        if (rawLineArray.isPlain) {
            return new IntArrayDataColumn(rawLineArray.data, rawLineArray.data.length, DataTypes.INT);
        } else {
            int[] indexes = rawLineArray.data;
            // Nested entries are always built as line arrays of INT, whatever element type the
            // outer column declares.
            LineArrayBuilder builder = new LineArrayBuilder(DataTypes.createLineArray(DataTypes.INT), indexes.length);
            for (int index : indexes) {
                DataColumn column = convert2DataColumn(dict.get(index), dict);
                builder.writeArray(column);
            }
            return builder.build();
        }
    }
}
