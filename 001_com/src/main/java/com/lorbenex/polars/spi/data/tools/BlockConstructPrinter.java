/*
 * Turns a Block into text for inspection and parses that text back into a Block. formatData reads
 * at most limit rows and turns each cell into a string, using one DataColumnObjectGetter per
 * column picked by that column's data type. print puts a header line of name#type entries in front
 * of those rows. read reverses that layout: SimpleParser builds the BlockMeta from the header, and
 * BlockAccumulation collects the split rows. printData writes only the rows, without a header.
 */
package com.lorbenex.polars.spi.data.tools;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
import com.lorbenex.polars.spi.data.type.DataType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 可以向外提供方便观察的数据结构工具类，不能用于程序逻辑中
 *
 */
public class BlockConstructPrinter {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockConstructPrinter.class);

    /**
     * Builds rows one at a time: row i, for i below min(limit, rowSize), holds column j formatted
     * by getter j. Example: limit 5 on a 3-row block yields 3 rows. A limit of zero or less yields
     * an empty array.
     */
    private static String[][] formatData(Block block, int limit, @Nullable Function<Double, String> floatingPointFormat) {
        List<String[]> rows = new ArrayList<>();
        DataColumnObjectGetter[] dataReader = formatDataReader(block.getBlockMeta());
        DataColumn[] dataColumns = block.getDataColumns();
        int columnSize = block.getColumnSize();
        int actualReadSize = Math.min(limit, block.getRowSize());
        for (int i = 0; i < actualReadSize; i++) {
            String[] row = new String[columnSize];
            for (int j = 0; j < columnSize; j++) {
                // The format function, which may be null, is handed to the getter as given; the
                // reader array and the column array share index order.
                row[j] = dataReader[j].formatWithFPFormat(dataColumns[j], i, floatingPointFormat);
            }
            rows.add(row);
        }
        return rows.toArray(new String[0][]);
    }

    public static String[][] formatData(Block block, int limit) {
        // Passes no floating-point format, so each getter formats values on its own.
        return formatData(block, limit, null);
    }

    private static String print(Block block, @Nullable Function<Double, String> floatingPointFormat) {
        // Formats every row of the block and takes the header from the block meta's variables.
        return print(block.getBlockMeta().toArray(new Variable[0]), formatData(block, block.getRowSize(), floatingPointFormat));
    }

    public static String print(Block block) {
        return print(block, (Function<Double, String>) null);
    }

    /**
     * 浮点数最多保留指定位数的小数
     *
     * @param block                       block
     * @param floatingPointFractionDigits 小数位数，取值范围(0, 100]
     * @return 打印结果字符串
     */
    public static String print(Block block, int floatingPointFractionDigits) {
        // Rejects digit counts outside (0, 100] before any pattern is built.
        Preconditions.checkArgument(floatingPointFractionDigits > 0 && floatingPointFractionDigits <= 100);
        // Builds the pattern "#0.0" plus n-1 "#" signs. For n = 3 that gives "#0.0##": 2.0 prints
        // as "2.0" and 1.23456 as "1.235", so there is at least one and at most n fractional
        // digits. A new DecimalFormat is created for each value.
        return print(block, d -> new DecimalFormat("#0.0" + String.join("", Collections.nCopies(floatingPointFractionDigits - 1, "#"))).format(d));
    }

    /**
     * Joins the cells of each row with "|" and ends each row with a newline. A row of "1" and "a"
     * gives "1|a\n"; a block with no rows gives an empty string.
     */
    public static String printData(Block block) {
        String[][] data = formatData(block, block.getRowSize());
        StringBuilder sb = new StringBuilder();
        for (String[] row : data) {
            for (int k = 0; k < row.length; k++) {
                sb.append(row[k]);
                if (k != row.length - 1) {
                    sb.append("|");
                }
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Writes a leading backtick, then name#type for each column with backticks between them, then
     * a newline. Each row follows as cells joined by "|". The separator test compares against
     * header.length, so each row is expected to have exactly as many cells as there are header
     * columns.
     */
    public static String print(Variable[] header, String[][] values) {
        StringBuffer sb = new StringBuffer();
        sb.append("`");
        for (int i = 0; i < header.length; i++) {
            DataType type = header[i].getFieldType().getDataType();
            sb.append(header[i].getName()).append("#").append(type.getName());
            if (i != header.length - 1) {
                sb.append("`");
            }
        }
        sb.append("\n");
        for (int i = 0; i < values.length; i++) {
            String[] row = values[i];
            for (int k = 0; k < row.length; k++) {
                sb.append(row[k]);
                if (k != header.length - 1) {
                    sb.append("|");
                }
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * The first line must be a header. If it starts with a backtick, that backtick is dropped and
     * the entries are split on backticks, which matches what print writes. Otherwise the entries
     * are split on commas. Every following line is one data row.
     */
    public static Block read(String formatData) {
        String[] rows = formatData.split("\n");
        String header = rows[0];
        BlockMeta blockMeta;
        if (header.startsWith("`")) {
            header = header.substring(1);
            blockMeta = SimpleParser.parse(header, "`");
        } else {
            blockMeta = SimpleParser.parse(header);
        }
        BlockAccumulation columnAccumulation = new BlockAccumulation(blockMeta);
        for (int i = 1; i < rows.length; i++) {
            // The pipe is escaped because split takes a regex. String.split also drops trailing
            // empty strings, so a row whose last cells are empty comes back shorter.
            String[] split = rows[i].split("\\|");
            columnAccumulation.append(split);
        }
        return columnAccumulation.getAndReset();
    }

    /**
     * Picks one getter for each column in meta order, so getter i always matches column i.
     */
    public static DataColumnObjectGetter[] formatDataReader(BlockMeta blockMeta) {
        int length = blockMeta.size();
        DataColumnObjectGetter[] dataReader = new DataColumnObjectGetter[length];
        for (int i = 0; i < length; i++) {
            dataReader[i] = DataColumnObjectGetter.getInstance(blockMeta.getFieldType(i).getDataType());
        }
        return dataReader;
    }
}
