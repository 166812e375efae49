/*
 * Picks the top-N helper for one sort column by visiting first its data layout and then, for plain
 * layouts, its data type. Dictionary layouts get one of four low-cardinality helpers, chosen by
 * sort direction and null placement, and the data type is never looked at. Plain layouts walk the
 * data type. A nullable wrapper re-visits its inner type with the nullable flag set to true, so
 * the numeric and string helpers learn whether nulls can occur. Time, timestamp and date share the
 * long helpers. RLE, bit, byte and bool columns are rejected with UnsupportedOperationException.
 */
package com.lorbenex.polars.block.operator.topn.helper;

import com.lorbenex.polars.gen.topn.NumberTopNSortHelper;
import com.lorbenex.polars.spi.base.SortOrder;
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
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.DataLayoutTypeVisitor;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.NoneDataLayoutType;
import com.lorbenex.polars.spi.field.RLEDataLayoutType;

public class HelperCreator {

    /**
     * Builds a fresh visitor for each call, and the layout visit receives the data type as its
     * argument so visitNONE can dispatch on it. Example: a nullable int column with a plain layout
     * goes through visitNONE, visitNullable and then visitInt with true, which yields
     * NullableIntTopNSortHelper.
     */
    public static TopNSortHelper create(FieldType fieldType, int limit, SortOrder order) {
        TypeVisitor visitor = new TypeVisitor(limit, order);
        return fieldType.getDataLayoutType().accept(visitor, fieldType.getDataType());
    }


    /**
     * One object plays both visitor roles: as a layout visitor its extra argument is the column's
     * data type, and as a data type visitor it is the nullable flag.
     */
    private static class TypeVisitor implements DataLayoutTypeVisitor<TopNSortHelper, DataType>, DataTypeVisitor<TopNSortHelper, Boolean> {

        private final int limit;
        private final SortOrder order;

        public TypeVisitor(int limit, SortOrder order) {
            this.limit = limit;
            this.order = order;
        }

        @Override
        public TopNSortHelper visitRLE(RLEDataLayoutType rleDataLayoutType, DataType dataType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public TopNSortHelper visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, DataType dataType) {
            // Null placement is carried by the helper class picked here. Each low-cardinality
            // helper checks isNull on every row whatever the data type says.
            if (order.isAscending()) {
                if (order.isNullsFirst()) {
                    return new LowCardAscNullFirstSortHelper(limit);
                } else {
                    return new LowCardAscNullLastSortHelper(limit);
                }
            } else {
                if (order.isNullsFirst()) {
                    return new LowCardDescNullFirstSortHelper(limit);
                } else {
                    return new LowCardDescNullLastSortHelper(limit);
                }
            }
        }

        @Override
        public TopNSortHelper visitNONE(NoneDataLayoutType noneDataLayoutType, DataType dataType) {
            // Starts the type walk with nullable false; only visitNullable switches the flag to
            // true.
            return dataType.accept(this, false);
        }

        @Override
        public TopNSortHelper visitBit(BitDataType bitType, Boolean nullable) {
            throw new UnsupportedOperationException();
        }

        @Override
        public TopNSortHelper visitByte(ByteDataType byteType, Boolean nullable) {
            throw new UnsupportedOperationException();
        }

        @Override
        public TopNSortHelper visitBool(BoolDataType boolType, Boolean nullable) {
            throw new UnsupportedOperationException();
        }

        @Override
        public TopNSortHelper visitInt(IntDataType intType, Boolean nullable) {
            return nullable ? new NumberTopNSortHelper.NullableIntTopNSortHelper(limit, order) : new NumberTopNSortHelper.IntTopNSortHelper(limit, order);
        }

        @Override
        public TopNSortHelper visitLong(LongDataType longType, Boolean nullable) {
            return nullable ? new NumberTopNSortHelper.NullableLongTopNSortHelper(limit, order) : new NumberTopNSortHelper.LongTopNSortHelper(limit, order);
        }

        @Override
        public TopNSortHelper visitFloat(FloatDataType floatType, Boolean nullable) {
            return nullable ? new NumberTopNSortHelper.NullableFloatTopNSortHelper(limit, order) : new NumberTopNSortHelper.FloatTopNSortHelper(limit, order);
        }

        @Override
        public TopNSortHelper visitDouble(DoubleDataType doubleType, Boolean nullable) {
            return nullable ? new NumberTopNSortHelper.NullableDoubleTopNSortHelper(limit, order) : new NumberTopNSortHelper.DoubleTopNSortHelper(limit, order);
        }

        @Override
        public TopNSortHelper visitString(StringDataType stringType, Boolean nullable) {
            // Strings use one helper class in both cases; the flag only decides whether its
            // comparator handles null values.
            return new UTF8TopNSortHelper(limit, order, nullable);
        }

        @Override
        public TopNSortHelper visitTime(TimeDataType timeType, Boolean nullable) {
            // Passing the shared LONG type is enough because visitLong uses only the nullable
            // flag. Timestamp and date below do the same.
            return visitLong(DataTypes.LONG, nullable);
        }

        @Override
        public TopNSortHelper visitTimestamp(TimestampDataType timestampType, Boolean nullable) {
            return visitLong(DataTypes.LONG, nullable);
        }

        @Override
        public TopNSortHelper visitDate(DateDataType dateType, Boolean nullable) {
            return visitLong(DataTypes.LONG, nullable);
        }

        @Override
        public TopNSortHelper visitNullable(NullableDataType nullableType, Boolean nullable) {
            // Unwraps one nullable layer and revisits the inner type with true; a nested nullable
            // unwraps again with the flag still true.
            return nullableType.getInnerDataType().accept(this, true);
        }
    }


}
