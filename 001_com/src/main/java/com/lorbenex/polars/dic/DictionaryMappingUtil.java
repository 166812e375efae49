/*
 * Builds a mapping column from one dictionary to another. For each value in the left dictionary,
 * it asks a read-mode builder over the right dictionary for that value's code. It writes the codes
 * in left row order as ints, with -1 where the lookup throws IllegalArgumentException.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilder;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilders;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.field.FieldTypes;

public class DictionaryMappingUtil {


    /**
     * Dispatched on the left dictionary's data type: each visit method reads left values with the
     * matching getter and writes one int per left row. It holds a single output builder, so one
     * instance produces one mapping column.
     */
    protected static class DataTypeVisitorImpl extends AbstractDataTypeVisitor<DataColumn, DataColumn> {
        DataColumnBuilder rightDataColumn;
        private DictionaryBuilder  read;
        public DataTypeVisitorImpl(DataColumn right) {
            // The read builder is made over the right dictionary, with its field type wrapped as
            // low-cardinality; put returns the right-side code for a value.
            read = DictionaryBuilders.createRead(FieldTypes.createLowCard(right.getFieldType()), right);
            // Codes are written as ints whatever the dictionary's value type.
            rightDataColumn = DataColumnCreator.create(DataTypes.INT);

        }
        @Override
        public DataColumn visitByte(ByteDataType dataType, DataColumn leftDicData) {
            for (int i = 0; i < leftDicData.rowSize(); i++) {
                try {
                    // Row i of the output is the right code for left row i, so the output has as
                    // many rows as the left dictionary.
                    rightDataColumn.writeInt(read.put(leftDicData.getByte(i)));
                } catch (IllegalArgumentException e) {
                    // The same value as NO_MATCH: for left [x, y], where the right builder returns
                    // 3 for x and throws for y, the output is [3, -1].
                    rightDataColumn.writeInt(-1);
                }
            }
            return rightDataColumn.build();
        }

        @Override
        public DataColumn visitDouble(DoubleDataType dataType, DataColumn leftDicData) {
            for (int i = 0; i < leftDicData.rowSize(); i++) {
                try {
                    rightDataColumn.writeInt(read.put(leftDicData.getDouble(i)));
                } catch (IllegalArgumentException e) {
                    rightDataColumn.writeInt(-1);
                }
            }
            return rightDataColumn.build();
        }

        @Override
        public DataColumn visitLong(LongDataType dataType, DataColumn leftDicData) {
            for (int i = 0; i < leftDicData.rowSize(); i++) {
                try {
                    rightDataColumn.writeInt(read.put(leftDicData.getLong(i)));
                } catch (IllegalArgumentException e) {
                    rightDataColumn.writeInt(-1);
                }
            }
            return rightDataColumn.build();
        }

        @Override
        public DataColumn visitFloat(FloatDataType dataType, DataColumn leftDicData) {
            for (int i = 0; i < leftDicData.rowSize(); i++) {
                try {
                    rightDataColumn.writeInt(read.put(leftDicData.getFloat(i)));
                } catch (IllegalArgumentException e) {
                    rightDataColumn.writeInt(-1);
                }
            }
            return rightDataColumn.build();
        }

        @Override
        public DataColumn visitInt(IntDataType dataType, DataColumn leftDicData) {
            for (int i = 0; i < leftDicData.rowSize(); i++) {
                try {
                    rightDataColumn.writeInt(read.put(leftDicData.getInt(i)));
                } catch (IllegalArgumentException e) {
                    rightDataColumn.writeInt(-1);
                }
            }
            return rightDataColumn.build();
        }

        @Override
        public DataColumn visitString(StringDataType stringType, DataColumn leftDicData) {
            for (int i = 0; i < leftDicData.rowSize(); i++) {
                try {
                    // String values are looked up by their slice, not decoded to String.
                    rightDataColumn.writeInt(read.put(leftDicData.getSlice(i)));
                } catch (IllegalArgumentException e) {
                    rightDataColumn.writeInt(-1);
                }
            }
            return rightDataColumn.build();
        }
    }


    /**
     * Marker for left values the right dictionary rejects; the visitor writes the same literal -1.
     */
    public static final int NO_MATCH = -1;

    /**
     * Only the left column's type picks the visit method; the right column sets the read builder's
     * field type.
     */
    public static DataColumn generatorDicMapping(DataColumn leftDictionary, DataColumn rightDictionary) {
        DataType leftDataType = leftDictionary.getDataType();
        // A new visitor per call gives each mapping its own read builder and output builder.
        return leftDataType.accept(new DataTypeVisitorImpl(rightDictionary), leftDictionary);
    }


}
