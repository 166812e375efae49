/*
 * Converts columnar Block data, and plain object matrices described by typed column references,
 * into lists of Spark Rows. Block input goes through toData(Block), which fills a row-major Object
 * matrix one column at a time with a type-dispatched Visitor. Matrix input goes through the other
 * toData, which coerces each cell to the Java type Spark expects for its declared type. Both paths
 * end by wrapping each matrix row with RowFactory.create, keeping row order.
 */
package com.lorbenex.polars.spark.util;

import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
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

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;

public class DataFrameProvider {

    /**
     * Opens the iterator with the given context, then drains it block by block, appending each
     * block's rows after those of earlier blocks; a block with zero rows adds nothing.
     */
    public static List<Row> createRowListByMemData(BlockIterator<Context> blockIterator, Context context){
        blockIterator.open(context);
        List<Row> rowList = new ArrayList<>();
        while (blockIterator.nextBlock(context)) {
            Block block = blockIterator.getCurrentBlock(context).get().get();
            Object[][] data = toData(block);
            Arrays.stream(data).forEach(row -> rowList.add(RowFactory.create(row)));
        }

        return rowList;
    }

    /**
     * Rows follow the order of memData; the matrix toData below sets how each cell is coerced for
     * its column type.
     */
    public static List<Row> createRowListByMemData(Object[][] memData, List<VariableReferenceExpression> columns){
        List<Row> rowList = new ArrayList<>();
        Object[][] data = toData(memData, columns);
        Arrays.stream(data).forEach(row -> rowList.add(RowFactory.create(row)));

        return rowList;
    }

    public static List<Row> createRowListFromBlock(Block block){
        Object[][] data = toData(block);
        return Arrays.stream(data).map(RowFactory::create).collect(Collectors.toList());
    }

    /**
     * Allocates rowSize by columnSize cells, then lets one Visitor per column write that column's
     * values into position col of every row, dispatching on the column's data type.
     */
    private static Object[][] toData(Block block) {
        Object[][] data = new Object[block.getRowSize()][block.getColumnSize()];
        for (int col = 0; col < block.getColumnSize(); col++) {
            Visitor visitor = new Visitor(block.getDataColumn(col), col);
            visitor.process(block.getDataTypes()[col], data);
        }
        return data;
    }

    private static Object[][] toData(Object[][] data, List<VariableReferenceExpression> columns) {
        // Row width is taken from the first row, or zero for empty input; only the first
        // columns.size() positions are converted, and cells beyond them stay null.
        Object[][] newData = new Object[data.length][data.length == 0 ? 0 : data[0].length];
        for (int i = 0; i < columns.size(); i++) {
            DataType type = columns.get(i).getType();
            Function<Object, Object> func;
            // Temporal columns accept either a java.sql value already of the right class or a Long
            // of epoch milliseconds, e.g. 86400000L in a date column becomes new Date(86400000L);
            // time and timestamp columns both become Timestamp.
            if (type.isDate()) {
                func = l -> l instanceof Date ? l : l == null ? null : new Date(((Long) l).longValue());
            } else if (type.isTimeStamp() || type.isTime()) {
                func = l -> l instanceof Timestamp ? l : l == null ? null : new Timestamp(((Long) l).longValue());
            } else if (type.isFloat()) {
                func = l -> l == null ? null : ((Number) l).floatValue();
            } else if (type.isDouble()) {
                func = l -> l == null ? null : ((Number) l).doubleValue();
            } else if (type.isLong()) {
                func = l -> l == null ? null : ((Number) l).longValue();
            } else {
                func = l -> l;
            }
            for (int j = 0; j < data.length; j++) {
                newData[j][i] = func.apply(data[j][i]);
            }
        }
        return newData;
    }

    /**
     * Copies one DataColumn into a fixed column index of the output matrix; the matrix must have
     * at least column.rowSize() rows.
     */
    private static class Visitor implements DataTypeVisitor<Void,Object[][]> {

        private final DataColumn column;

        private final int col;

        Visitor(DataColumn column, int col) {
            this.column = column;
            this.col = col;
        }

        /**
         * Bit and byte columns are not supported here and throw UnsupportedOperationException.
         */
        @Override
        public Void visitBit(BitDataType bitType, Object[][] data) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Void visitByte(ByteDataType byteType, Object[][] data) {
            throw new UnsupportedOperationException();
        }

        /**
         * Each supported type loops over every row, storing null where the column marks the row
         * null and otherwise the boxed value from the typed getter.
         */
        @Override
        public Void visitBool(BoolDataType boolType, Object[][] data) {
            for (int row = 0; row < column.rowSize(); row++) {
                if (column.isNull(row)) {
                    data[row][col] = null;
                } else {
                    data[row][col] = column.getBoolean(row);
                }
            }
            return null;
        }

        @Override
        public Void visitInt(IntDataType intType, Object[][] data) {
            for (int row = 0; row < column.rowSize(); row++) {
                if (column.isNull(row)) {
                    data[row][col] = null;
                } else {
                    data[row][col] = column.getInt(row);
                }
            }
            return null;
        }

        @Override
        public Void visitLong(LongDataType longType, Object[][] data) {
            for (int row = 0; row < column.rowSize(); row++) {
                if (column.isNull(row)) {
                    data[row][col] = null;
                } else {
                    data[row][col] = column.getLong(row);
                }
            }
            return null;
        }

        @Override
        public Void visitFloat(FloatDataType floatType, Object[][] data) {
            for (int row = 0; row < column.rowSize(); row++) {
                if (column.isNull(row)) {
                    data[row][col] = null;
                } else {
                    data[row][col] = column.getFloat(row);
                }
            }
            return null;
        }

        @Override
        public Void visitDouble(DoubleDataType doubleType, Object[][] data) {
            for (int row = 0; row < column.rowSize(); row++) {
                if (column.isNull(row)) {
                    data[row][col] = null;
                } else {
                    data[row][col] = column.getDouble(row);
                }
            }
            return null;
        }

        @Override
        public Void visitString(StringDataType stringType, Object[][] data) {
            for (int row = 0; row < column.rowSize(); row++) {
                if (column.isNull(row)) {
                    data[row][col] = null;
                } else {
                    data[row][col] = column.getString(row);
                }
            }
            return null;
        }

        /**
         * Time columns are read with getTimestamp, so they reach Spark as Timestamp values just
         * like timestamp columns.
         */
        @Override
        public Void visitTime(TimeDataType timeType, Object[][] data) {
            for (int row = 0; row < column.rowSize(); row++) {
                if (column.isNull(row)) {
                    data[row][col] = null;
                } else {
                    data[row][col] = column.getTimestamp(row);
                }
            }
            return null;
        }

        @Override
        public Void visitTimestamp(TimestampDataType timestampType, Object[][] data) {
            for (int row = 0; row < column.rowSize(); row++) {
                if (column.isNull(row)) {
                    data[row][col] = null;
                } else {
                    data[row][col] = column.getTimestamp(row);
                }
            }
            return null;
        }

        @Override
        public Void visitDate(DateDataType dateType, Object[][] data) {
            for (int row = 0; row < column.rowSize(); row++) {
                if (column.isNull(row)) {
                    data[row][col] = null;
                } else {
                    data[row][col] = column.getDate(row);
                }
            }
            return null;
        }

        /**
         * A nullable type is unwrapped and its inner type passed to process on this visitor with
         * the same matrix; the inner type's per-row isNull check already writes null cells.
         */
        @Override
        public Void visitNullable(NullableDataType dataType, Object[][] data) {
            return process(dataType.getInnerDataType(), data);
        }
    }
}
