/*
 * Wraps DataFrame2BlockConverter as BlockConverter instances for a Dataset or a Row array, and
 * cuts a Row iterator into Blocks. Each factory builds one DataFrame2BlockConverter when the
 * BlockConverter is created and reuses it on every convert2Block call. generateDataIterator
 * gathers up to blockSize rows on each next() call and passes them to the given converter.
 */
package com.lorbenex.polars.spark.util;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.type.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructType;

public class SparkData2BlockConverter {

    public static BlockConverter<Dataset<Row>> generateDataSetBlockConvertor(DataType[] dataTypes) {
        return new BlockConverter<Dataset<Row>>() {
            private DataFrame2BlockConverter dataFrame2BlockConverter = new DataFrame2BlockConverter(dataTypes);

            @Override
            public Block convert2Block(Dataset<Row> rowDataset) {
                return dataFrame2BlockConverter.convert2Block(rowDataset);
            }
        };
    }

    public static BlockConverter<Row[]> generateRowArrayBlockConvertor(StructType structType) {
        return new BlockConverter<Row[]>() {
            // Column DataTypes are derived from structType through TypeUtil.covert, and the same
            // structType is passed again on each conversion.
            private DataFrame2BlockConverter dataFrame2BlockConverter = new DataFrame2BlockConverter(Arrays.stream(TypeUtil.covert(structType)).map(column -> column.type.getDataType()).toArray(DataType[]::new));

            @Override
            public Block convert2Block(Row[] rows) {
                return dataFrame2BlockConverter.convert2Block(rows, structType);
            }
        };
    }

    public static Iterator<Block> generateDataIterator(Iterator<Row> data, BlockConverter<Row[]> converter, int blockSize) {
        Preconditions.checkArgument(blockSize >= 1, "Block size must greater than or equals 1");
        return new Iterator<Block>() {

            @Override
            public boolean hasNext() {
                return data.hasNext();
            }

            @Override
            public Block next() {
                int count = 0;
                ArrayList<Row> rows = new ArrayList<>();
                // count++ runs only after hasNext succeeds, so the loop stops after blockSize rows
                // or when the source runs out. With blockSize 3 and 7 rows, next() yields blocks
                // of 3, 3 and 1.
                while (data.hasNext() && count++ < blockSize) {
                    rows.add(data.next());
                }
                // If next() is called after the source is used up, an empty Row array is converted
                // instead of a NoSuchElementException being thrown.
                return converter.convert2Block(rows.toArray(new Row[0]));
            }
        };
    }
}
