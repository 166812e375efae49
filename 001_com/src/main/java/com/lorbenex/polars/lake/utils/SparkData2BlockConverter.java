/*
 * Builds BlockConverter instances over Spark data and slices a row iterator into Blocks. Both
 * factory methods wrap one DataFrame2BlockConverter, created when the converter is made and reused
 * for every call. The iterator pulls up to blockSize rows per next() and hands them as an array to
 * a Row[] converter.
 */
package com.lorbenex.polars.lake.utils;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spark.util.DataFrame2BlockConverter;
import com.lorbenex.polars.spark.util.TypeUtil;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.type.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructType;

public class SparkData2BlockConverter {


    public static BlockConverter<Dataset<Row>> generateDataSetBlockConvertor(DataType[] types){
        return new BlockConverter<Dataset<Row>>() {

            // Built once from the given types and shared by all convert2Block calls on this
            // instance.
            private DataFrame2BlockConverter dataFrame2BlockConverter = new DataFrame2BlockConverter(types);

            @Override
            public Block convert2Block(Dataset<Row> rowDataset) {
                return dataFrame2BlockConverter.convert2Block(rowDataset);
            }
        };
    }

    public static BlockConverter<Row[]> generateRowArrayBlockConvertor(StructType inputStructType){
        return new BlockConverter<Row[]>() {

            private DataFrame2BlockConverter dataFrame2BlockConverter = new DataFrame2BlockConverter(
                    Arrays.stream(TypeUtil.covert(inputStructType)).map(field -> field.type.getDataType()).toArray(DataType[]::new));

            @Override
            public Block convert2Block(Row[] rowDataset) {
                // The same struct type that was used to derive the column types is passed along
                // with each row array.
                return dataFrame2BlockConverter.convert2Block(rowDataset, inputStructType);
            }
        };
    }

    public static Iterator<Block> generateDataIterator(Iterator<Row> data, BlockConverter<Row[]> converter, int blockSize) {
        // A size below 1 is rejected up front, since next() would then produce empty blocks
        // without consuming any input while hasNext stays true.
        Preconditions.checkArgument(blockSize >= 1, "Block size must greater than or equals 1");
        return new Iterator<Block>() {

            @Override
            public boolean hasNext() {
                // Only reports whether source rows remain, so the last block may hold fewer than
                // blockSize rows.
                return data.hasNext();
            }

            @Override
            public Block next() {
                int i = 0;
                List<Row> blockData = new ArrayList<Row>();
                // hasNext is checked before the counter, so a row is read only when it will be
                // added. With blockSize 3 the loop adds rows at i = 0, 1 and 2 and stops when 3 <
                // 3 fails, leaving the fourth row for the next call.
                while (data.hasNext() && i++ < blockSize) {
                    blockData.add(data.next());
                }
                return converter.convert2Block(blockData.toArray(new Row[0]));
            }
        };
    }
}
