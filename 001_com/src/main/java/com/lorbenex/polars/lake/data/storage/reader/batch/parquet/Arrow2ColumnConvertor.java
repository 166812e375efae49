/*
 * Converts one Iceberg Arrow VectorHolder into a DataColumn, choosing the conversion by
 * dispatching on the target DataType through a visitor. Each type method handles three cases in
 * order. A constant (dummy) holder becomes a one-row column holding the constant. A
 * dictionary-encoded vector becomes a ParquetDicDataColumn pairing an int index column with the
 * dictionary converted by Dictionary2ColumnConvertor. Otherwise the Arrow buffers are copied from
 * native memory into Java arrays with Platform. Nullable types wrap the inner column with a null
 * bitmap taken from the holder, and converted dictionaries are cached for the life of the visitor
 * instance.
 */
package com.lorbenex.polars.lake.data.storage.reader.batch.parquet;

import com.lorbenex.polars.report.common.collect.Maps;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumn;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.column.ParquetDicDataColumn;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumn;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.DataType;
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
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Map;

import org.apache.iceberg.arrow.vectorized.NullabilityHolder;
import org.apache.iceberg.arrow.vectorized.VectorHolder;
import org.apache.parquet.column.Dictionary;

@Deprecated
public class Arrow2ColumnConvertor {
    /**
     * The DataType argument selects which visit method runs and the VectorHolder supplies that
     * column's data; visitNullable reuses this same instance for the inner type.
     */
    static class Arrow2ColumnVisitor extends AbstractDataTypeVisitor<DataColumn, VectorHolder> {
        /**
         * Maps each dictionary already converted to its column, so holders presenting an equal
         * dictionary key reuse one converted column instead of converting again.
         */
        private final Map<Dictionary, DataColumn> dictionaryCache = Maps.newHashMap();
        @Override
        public DataColumn visitBool(BoolDataType boolType, VectorHolder holder) {
            // A dummy holder is a ConstantVectorHolder; its Boolean constant is stored as byte 1
            // or 0 in a one-row column.
            if (holder.isDummy()) {
                byte value = (byte) (((Boolean) ((VectorHolder.ConstantVectorHolder) holder).getConstant()) ? 1 : 0);
                byte[] booleans = new byte[]{value};
                return new ByteArrayDataColumn(booleans, 1, boolType);
            }

            int arrayLength = holder.numValues();
            byte[] dataArray = new byte[arrayLength];

            // Reads straight from the Arrow data buffer's native address, so the vector must still
            // be allocated while this runs.
            long address = holder.vector().getDataBuffer().memoryAddress();

            int readableBytes = (int) holder.vector().getDataBuffer().readableBytes();

            // Arrow packs booleans one bit per row, least significant bit first; the packed bytes
            // are copied and then expanded to one byte per row.
            byte[] packed = new byte[readableBytes];
            Platform.copyMemoryNonOverlap(null, address, packed, Platform.BYTE_ARRAY_OFFSET, readableBytes);
            for (int i = 0; i < arrayLength; i++) {
                // Row i lives in byte i/8 at bit i%8; for example, row 10 reads bit 2 of
                // packed[1].
                dataArray[i] = (byte) ((packed[i >> 3] >> (i & 7)) & 1);
            }

            return new ByteArrayDataColumn(dataArray, arrayLength, boolType);
        }

        @Override
        public DataColumn visitInt(IntDataType intType, VectorHolder holder) {
            if (holder.isDummy()) {
                int value = (int) ((VectorHolder.ConstantVectorHolder) holder).getConstant();
                int[] values  = new int[]{value};
                return new IntArrayDataColumn(values,1,intType);
            }

            // For dictionary-encoded data the vector holds int indexes into the dictionary rather
            // than values; dic2IndexColumn copies those indexes and the values come from the
            // converted dictionary.
            boolean isVectorDictEncoded = holder.isDictionaryEncoded();
            if (isVectorDictEncoded) {
                DataColumn offset = dic2IndexColumn(holder);
                DataColumn dicData = null;
                Dictionary dictionary = holder.dictionary();
                // The converted dictionary is looked up in the cache and converted only on a miss;
                // every dictionary branch below repeats this with the matching
                // Dictionary2ColumnConvertor method.
                if (dictionaryCache.containsKey(holder.dictionary())){
                    dicData = dictionaryCache.get(dictionary);
                }else {
                    dicData = Dictionary2ColumnConvertor.convertInt(dictionary);
                    dictionaryCache.put(dictionary,dicData);
                }
                return new ParquetDicDataColumn(intType,offset,dicData);
            }


            // Plain path: the int values are copied byte for byte from Arrow's data buffer.
            int[] dataArray = holder2IntArray(holder);
            return new IntArrayDataColumn(dataArray, holder.numValues(), intType);
        }

        @Override
        public DataColumn visitLong(LongDataType longType, VectorHolder holder) {
            if (holder.isDummy()) {
                long value = (long) ((VectorHolder.ConstantVectorHolder) holder).getConstant();
                long[] values  = new long[]{value};
                return new LongArrayDataColumn(values,1,longType);
            }

            boolean isVectorDictEncoded = holder.isDictionaryEncoded();
            if (isVectorDictEncoded) {
                Dictionary dictionary = holder.dictionary();
                DataColumn dicData;
                if (dictionaryCache.containsKey(holder.dictionary())){
                    dicData = dictionaryCache.get(dictionary);
                }else {
                    dicData = Dictionary2ColumnConvertor.convertLong(dictionary);
                    dictionaryCache.put(dictionary,dicData);
                }
                return new ParquetDicDataColumn(longType,dic2IndexColumn(holder),dicData);
            }

            long[] dataArray = holder2LongArray(holder);
            return new LongArrayDataColumn(dataArray,holder.numValues(),longType);
        }

        @Override
        public DataColumn visitFloat(FloatDataType floatType, VectorHolder holder) {
            if (holder.isDummy()) {
                // Floats are kept as their raw bit pattern in an int column that carries
                // floatType; raw bits also preserve NaN payloads.
                int value = Float.floatToRawIntBits((Float) ((VectorHolder.ConstantVectorHolder) holder).getConstant());
                int[] values  = new int[]{value};
                return new IntArrayDataColumn(values,1,floatType);
            }

            boolean isVectorDictEncoded = holder.isDictionaryEncoded();
            if (isVectorDictEncoded) {
                Dictionary dictionary = holder.dictionary();
                DataColumn dicData;
                if (dictionaryCache.containsKey(holder.dictionary())){
                    dicData = dictionaryCache.get(dictionary);
                }else {
                    dicData = Dictionary2ColumnConvertor.convertFloat(dictionary);
                    dictionaryCache.put(dictionary,dicData);
                }
                return new ParquetDicDataColumn(floatType,dic2IndexColumn(holder),dicData);
            }
            // Arrow stores floats as 4-byte values, so the int copy yields the same raw bits that
            // floatToRawIntBits gives in the constant branch.
            int[] dataArray = holder2IntArray(holder);
            return new IntArrayDataColumn(dataArray,holder.numValues(),floatType);
        }

        @Override
        public DataColumn visitDouble(DoubleDataType doubleType, VectorHolder holder) {
            if (holder.isDummy()) {
                // Doubles likewise go into a long column as raw 64-bit patterns.
                long value = Double.doubleToRawLongBits((Double) ((VectorHolder.ConstantVectorHolder) holder).getConstant());
                long[] values  = new long[]{value};
                return new LongArrayDataColumn(values,1,doubleType);
            }
            boolean isVectorDictEncoded = holder.isDictionaryEncoded();
            if (isVectorDictEncoded) {
                Dictionary dictionary = holder.dictionary();
                DataColumn dicData;
                if (dictionaryCache.containsKey(holder.dictionary())){
                    dicData = dictionaryCache.get(dictionary);
                }else {
                    dicData = Dictionary2ColumnConvertor.convertDouble(dictionary);
                    dictionaryCache.put(dictionary,dicData);
                }
                return new ParquetDicDataColumn(doubleType,dic2IndexColumn(holder),dicData);
            }
            long[] dataArray = holder2LongArray(holder);
            return new LongArrayDataColumn(dataArray,holder.numValues(),doubleType);
        }

        @Override
        public DataColumn visitString(StringDataType stringType, VectorHolder holder) {
            if (holder.isDummy()) {
                // Constant string holders are not converted; this throws
                // UnsupportedOperationException.
                throw new UnsupportedOperationException("This operation is not supported at the moment");
            }

            boolean isVectorDictEncoded = holder.isDictionaryEncoded();
            if (isVectorDictEncoded) {
                Dictionary dictionary = holder.dictionary();
                // The index column is built inline here rather than through dic2IndexColumn, with
                // the same result: an INT column of dictionary positions.
                int[] indexArray = holder2IntArray(holder);
                DataColumn offset = new IntArrayDataColumn(indexArray,indexArray.length,DataTypes.INT);
                DataColumn dicData;
                if (dictionaryCache.containsKey(holder.dictionary())){
                    dicData = dictionaryCache.get(dictionary);
                }else {
                    dicData = Dictionary2ColumnConvertor.convertBinary(dictionary);
                    dictionaryCache.put(dictionary,dicData);
                }
                return new ParquetDicDataColumn(FieldTypes.createSimplicity(stringType),offset,dicData);
            }

            int size = holder.numValues();
            // The whole readable value buffer is copied, so the Slice holds all rows' bytes back
            // to back, and the offsets below mark where each row starts and ends.
            int valueSize = (int) holder.vector().getDataBuffer().readableBytes();
            byte[] dataArray = new byte[valueSize];
            final long valueAddress = holder.vector().getDataBuffer().memoryAddress();
            Platform.copyMemoryNonOverlap(null, valueAddress, dataArray, Platform.BYTE_ARRAY_OFFSET, valueSize);

            Slice slice = Slices.wrappedBuffer(dataArray,0,valueSize);
            final long offsetsAddress = holder.vector().getOffsetBufferAddress();
            int offSetBytes = (int) holder.vector().getOffsetBuffer().readableBytes();
            // Arrow variable-width offsets are 4-byte ints, so the count is bytes/4; for example,
            // 12 offset bytes give 3 offsets.
            int offsetsSize = offSetBytes / 4;
            int[] offsetsArray = new int[offsetsSize];
            Platform.copyMemoryNonOverlap(null,offsetsAddress,offsetsArray,Platform.INT_ARRAY_OFFSET,offSetBytes);
            // The row count comes from numValues, not from the length of the offsets array.
            return new VarLengthDataColumn(offsetsArray, slice,size);
        }

        @Override
        public DataColumn visitTimestamp(TimestampDataType timestampType, VectorHolder holder) {
            if (holder.isDummy()) {
                long value = (long) ((VectorHolder.ConstantVectorHolder) holder).getConstant();
                // Iceberg timestamps are microseconds; integer division by 1000 gives
                // milliseconds, e.g. 1,700,000,123,456 becomes 1,700,000,123, truncating toward
                // zero for values before the epoch.
                long[] values  = new long[]{value/1000};
                return new LongArrayDataColumn(values,1,timestampType);
            }
            boolean isVectorDictEncoded = holder.isDictionaryEncoded();
            if (isVectorDictEncoded) {
                Dictionary dictionary = holder.dictionary();
                DataColumn dicData;
                if (dictionaryCache.containsKey(holder.dictionary())){
                    dicData = dictionaryCache.get(dictionary);
                }else {
                    dicData = Dictionary2ColumnConvertor.convertTimestamp(dictionary);
                    dictionaryCache.put(dictionary,dicData);
                }
                return new ParquetDicDataColumn(timestampType,dic2IndexColumn(holder),dicData);
            }
            long[] dataArray = holder2LongArray(holder);
            // Values are scaled in place after the raw copy; the array length equals numValues.
            for (int i = 0; i < dataArray.length; i++) {
                dataArray[i] = dataArray[i]/1000;
            }
            return new LongArrayDataColumn(dataArray, holder.numValues(), timestampType);
        }

        @Override
        public DataColumn visitTime(TimeDataType timeDataType, VectorHolder holder) {
            if (holder.isDummy()) {
                long value = (long) ((VectorHolder.ConstantVectorHolder) holder).getConstant();
                // Time-of-day values get the same divide-by-1000 scaling as timestamps, from
                // microseconds to milliseconds.
                long[] values  = new long[]{value/1000};
                return new LongArrayDataColumn(values,1,timeDataType);
            }
            boolean isVectorDictEncoded = holder.isDictionaryEncoded();
            if (isVectorDictEncoded) {
                Dictionary dictionary = holder.dictionary();
                DataColumn dicData;
                if (dictionaryCache.containsKey(holder.dictionary())){
                    dicData = dictionaryCache.get(dictionary);
                }else {
                    dicData = Dictionary2ColumnConvertor.convertTime(dictionary);
                    dictionaryCache.put(dictionary,dicData);
                }
                return new ParquetDicDataColumn(timeDataType,dic2IndexColumn(holder),dicData);
            }
            long[] dataArray = holder2LongArray(holder);
            for (int i = 0; i < dataArray.length; i++) {
                dataArray[i] = dataArray[i]/1000;
            }
            return new LongArrayDataColumn(dataArray, holder.numValues(), timeDataType);
        }

        @Override
        public DataColumn visitDate(DateDataType dateType, VectorHolder holder) {
            // Milliseconds per day is 86,400,000, which fits in an int; dates arrive as int days
            // since the Unix epoch.
            int delta = 24 * 60 * 60 * 1000;
            if (holder.isDummy()) {
                int value = (int) ((VectorHolder.ConstantVectorHolder) holder).getConstant();
                // The cast to long comes before the multiply to avoid int overflow: 25 days ×
                // 86,400,000 = 2,160,000,000, which exceeds Integer.MAX_VALUE.
                long[] values  = new long[]{(long) value * delta};
                return new LongArrayDataColumn(values,1,dateType);
            }
            boolean isVectorDictEncoded = holder.isDictionaryEncoded();
            if (isVectorDictEncoded) {
                Dictionary dictionary = holder.dictionary();
                DataColumn dicData;
                if (dictionaryCache.containsKey(holder.dictionary())){
                    dicData = dictionaryCache.get(dictionary);
                }else {
                    dicData = Dictionary2ColumnConvertor.convertDate(dictionary);
                    dictionaryCache.put(dictionary,dicData);
                }
                return new ParquetDicDataColumn(dateType,dic2IndexColumn(holder),dicData);
            }
            int[] dataArray = holder2IntArray(holder);
            long[] actualDataArray = new long[dataArray.length];
            for (int i = 0; i < dataArray.length; i++) {
                // Each day count becomes epoch milliseconds, e.g. day 3 gives 259,200,000; here
                // too the long cast comes before the multiply.
                actualDataArray[i] = (long)dataArray[i]*delta;
            }
            return new LongArrayDataColumn(actualDataArray,dataArray.length,dateType);
        }

        @Override
        public DataColumn visitNullable(NullableDataType nullableType, VectorHolder holder) {
            DataType innerType = nullableType.getInnerDataType();
            // The inner column is converted first with this same visitor, so constant handling and
            // dictionary caching apply to it unchanged.
            DataColumn innerDataColumn = innerType.accept(this,holder);

            // Bits are set only for null rows; non-null rows leave their bit clear.
            SimpleBitSet simpleBitSet = new SimpleBitSet();
            NullabilityHolder nullabilityHolder = holder.nullabilityHolder();
            for (int i = 0; i < innerDataColumn.rowSize(); i++) {
                // isNullAt reports 1 for a null row; the loop covers the inner column's row count,
                // which is 1 for a constant holder.
                if (nullabilityHolder.isNullAt(i) == 1) {
                    simpleBitSet.set(i);
                }
            }

            // The result is typed with the inner type rather than nullableType and wraps the inner
            // column together with the bitmap.
            return new NullableDataColumn(innerDataColumn, simpleBitSet, innerDataColumn.rowSize(), innerType);

        }
        /**
         * Copies a 4-byte-per-value Arrow data buffer into a new int array sized by numValues; the
         * copy length is the buffer's readable bytes, so those bytes must not exceed numValues ×
         * 4.
         */
        private static int[] holder2IntArray(VectorHolder holder) {
            int arrayLength = holder.numValues();
            int[] dataArray = new int[arrayLength];
            long address = holder.vector().getDataBuffer().memoryAddress();
            int readableBytes = (int) holder.vector().getDataBuffer().readableBytes();
            Platform.copyMemoryNonOverlap(null, address, dataArray, Platform.INT_ARRAY_OFFSET, readableBytes);
            return dataArray;
        }

        /**
         * Same as holder2IntArray for 8-byte values: the readable bytes must not exceed numValues
         * × 8.
         */
        private static long[] holder2LongArray(VectorHolder holder) {
            int arrayLength = holder.numValues();
            long[] dataArray = new long[arrayLength];

            long address = holder.vector().getDataBuffer().memoryAddress();
            int readableBytes = (int) holder.vector().getDataBuffer().readableBytes();
            Platform.copyMemoryNonOverlap(null, address, dataArray, Platform.LONG_ARRAY_OFFSET, readableBytes);
            return dataArray;
        }
        /**
         * Dictionary indexes are ints in the vector's data buffer; they become an INT column whose
         * row count is numValues.
         */
        private static DataColumn dic2IndexColumn(VectorHolder holder) {
            int[] indexArray = holder2IntArray(holder);
            return new IntArrayDataColumn(indexArray, indexArray.length, DataTypes.INT);
        }
    }
}
