/*
 * Encodes each row's keys as one mixed-radix number, called a sequence. Each column contributes a
 * digit equal to its dictionary index, or its int value minus a minimum, plus one. The digit is
 * weighted by the product of the earlier columns' radixes. Sequences go into an IDGroupMap chosen
 * by the total number of combinations: a direct array when small, otherwise an int or long hash
 * map. readColumnData inverts the encoding. Once limit groups exist, new sequences are only looked
 * up, not added.
 */
package com.lorbenex.polars.block.operator.aggregation.grouper;

import com.lorbenex.polars.block.operator.aggregation.grouper.map.IDGroupMap;
import com.lorbenex.polars.block.operator.aggregation.grouper.map.IntIDGroupArrayMap;
import com.lorbenex.polars.block.operator.aggregation.grouper.map.IntIDGroupHashMap;
import com.lorbenex.polars.block.operator.aggregation.grouper.map.LongIDGroupHashMap;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.column.LowCardinalityBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LowCardIDGrouper implements IDGrouper {
    private static final Logger LOGGER = LoggerFactory.getLogger(LowCardIDGrouper.class);

    /**
     * Subtracting this offset shifts each index up by one and leaves digit 0 for null. A
     * dictionary index of -1 and an absent int value both encode as 0.
     */
    protected static final int nullIndexOffset = -1;
    /**
     * multiFactors[i] is the weight of column i, and the final entry is the total number of
     * combinations.
     */
    protected final long[] multiFactors;
    private final boolean[] needDeserialize;
    protected IDGroupMap map;

    final int limit;
    boolean[] intRows;
    /**
     * This array is indexed by column. The three-argument constructor passes an empty array, but
     * all of its intRows are false, so the array is never read there.
     */
    int[] intRowsMin;

    public LowCardIDGrouper(int[] dicSizes, boolean[] needDeserialize, int limit) {
        this(dicSizes, needDeserialize, new boolean[dicSizes.length], new int[0], limit);
    }

    public LowCardIDGrouper(int[] dicSizes, boolean[] needDeserialize, boolean[] intRows, int[] intRowsMin, int limit) {
        this.limit = limit;
        this.map = map4Dic(dicSizes);

        this.needDeserialize = needDeserialize.clone();

        multiFactors = new long[dicSizes.length + 1];
        for (int i = 0; i < multiFactors.length; i++) {
            // Each column's radix is its dictionary size plus one. For dicSizes {3,5} the factors
            // are {1,4,24}.
            multiFactors[i] = i == 0 ? 1 : multiFactors[i - 1] * (dicSizes[i - 1] - nullIndexOffset);
        }
        this.intRows = intRows;
        this.intRowsMin = intRowsMin;
    }

    IDGroupMap getMap() {
        return map;
    }

    public static boolean support(int[] dicSizes) {
        // Negative sizes raise an exception, and an empty array is reported as unsupported.
        Preconditions.checkArgument(Arrays.stream(dicSizes).allMatch(size -> size >= 0), "Invalidated dic sizes: " + Arrays.toString(dicSizes));
        if (dicSizes.length == 0) {
            return false;
        }
        long combination = 1;
        boolean support = true;
        try {
            for (int dicSize : dicSizes) {
                // multiplyExact throws when the combination count overflows a long, which makes
                // support false.
                combination = Math.multiplyExact(combination, dicSize - nullIndexOffset);
            }
        } catch (ArithmeticException e) {
            LOGGER.debug("Exceed Long.MAX_VALUE");
            support = false;
        }
        return support;
    }

    private IDGroupMap map4Dic(int[] dicSizes) {
        long combination = 1;
        for (int dic : dicSizes) {
            try {
                // dic is widened to long before the subtraction, so a size of Integer.MAX_VALUE
                // does not overflow int.
                combination = Math.multiplyExact(combination, (long) dic - nullIndexOffset);
            } catch (ArithmeticException e) {
                throw new IllegalStateException(String.format("dict sizes: %s, combination exceed Long.MAX_VALUE", Arrays.toString(dicSizes)));
            }
        }
        if (combination < 0) {
            throw new IllegalStateException("combination < 0");
        } else if (combination < Constants.PERFECT_HASH_ARRAY_LIMIT) {
            return new IntIDGroupArrayMap((int) combination);
        } else if (combination < Integer.MAX_VALUE) {
            return new IntIDGroupHashMap();
        } else {
            return new LongIDGroupHashMap();
        }
    }

    @Override
    public IDGrouper withMapThreshold(int mapThreshold) {
        map.setMapThreshold(mapThreshold);
        return this;
    }

    @Override
    public int getGroupId4ColumnData(DataColumn[] columns, int row) {
        // This method only looks the sequence up, while addGroupId4ColumnData below inserts it
        // when it is absent.
        return map.readGroupId4Sequence(sequenceColumnIndex(columns, row));
    }

    @Override
    public int addGroupId4ColumnData(DataColumn[] columns, int row) {
        return map.groupId4Sequence(sequenceColumnIndex(columns, row));
    }

    protected long sequenceColumnIndex(DataColumn[] columns, int row) {
        long sequence = 0;
        for (int i = 0; i < columns.length; i++) {
            if (intRows[i]) {
                // int字段存储到sequence中
                if (!DataTypes.isNullable(columns[i].getDataType()) || !columns[i].isNull(row)) {
                    // With a minimum of 10, the value 12 gives digit 3. A null in a nullable
                    // column adds nothing, so its digit is 0.
                    sequence += (columns[i].getInt(row) - intRowsMin[i] - nullIndexOffset) * multiFactors[i];
                }
            } else {
                // Dictionary index i contributes digit i+1.
                sequence += (((LowCardinality) columns[i]).getIndex(row) - nullIndexOffset) * multiFactors[i];
            }
        }
        return sequence;
    }

    protected long[] sequenceColumnIndexes(DataColumn[] columns) {
        if (columns.length == 0) {
            return new long[0];
        }
        // The row count comes from the first column, so every key column needs at least that many
        // rows.
        long[] sequences = new long[columns[0].rowSize()];
        for (int i = 0; i < columns.length; i++) {
            if (intRows[i]) {
                // int字段存储到sequence中
                if (DataTypes.isNullable(columns[i].getDataType())) {
                    for (int j = 0; j < columns[0].rowSize(); j++) {
                        if (!columns[i].isNull(j)) {
                            sequences[j] += (columns[i].getInt(j) - intRowsMin[i] - nullIndexOffset) * multiFactors[i];
                        }
                    }
                } else {
                    for (int j = 0; j < columns[0].rowSize(); j++) {
                        sequences[j] += (columns[i].getInt(j) - intRowsMin[i] - nullIndexOffset) * multiFactors[i];
                    }
                }
            } else {
                for (int j = 0; j < columns[0].rowSize(); j++) {
                    sequences[j] += (((LowCardinality) columns[i]).getIndex(j) - nullIndexOffset) * multiFactors[i];
                }
            }
        }
        return sequences;
    }

    @Override
    public void readColumnData(int groupId, DataColumnBuilder[] columnBuilders) {
        long sequence = map.sequence4GroupId(groupId);
        long factor;
        // Decoding starts at the last column, which has the largest weight. It skips the final
        // factor because that entry is the total count, not a column weight.
        for (int i = multiFactors.length - 2; i >= 0; i--) {
            // With factors {1,4,24}, sequence 14 decodes as follows. Column 1 gets 14/4 = 3, which
            // is index 2, leaving remainder 2. Column 0 gets digit 2, which is index 1.
            factor = sequence / multiFactors[i];
            if (needDeserialize[i]) {
                if (intRows[i]) {
                    // 从sequence中读取int字段
                    if (factor == 0) {
                        columnBuilders[i].writeNull();
                    } else {
                        // This reverses the encoding as digit + min - 1. With min 10, digit 3
                        // gives 12.
                        columnBuilders[i].writeInt((int)(factor + intRowsMin[i] + nullIndexOffset));
                    }
                } else {
                    ((LowCardinalityBuilder) columnBuilders[i]).writeIndex((int) (factor + nullIndexOffset));
                }
            }
            // The remainder is removed even for columns that are not deserialized, so the lower
            // digits still decode correctly.
            sequence -= multiFactors[i] * factor;
        }
    }

    @Override
    public void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize) {
        // 申请一个row的数组
        long[] sequences = sequenceColumnIndexes(commonDimColumns);
        for (int i = 0; i < rowSize; i++) {
            // The limit is checked per row, so insertion stops exactly when the map holds limit
            // groups. From then on, rows are only looked up.
            if (map.size() >= limit) {
                groupIds[i] = map.readGroupId4Sequence(sequences[i]);
            } else {
                groupIds[i] = map.groupId4Sequence(sequences[i]);
            }
        }
        // columns->row->groupId
    }

    @Override
    public void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize, DataColumn predicate) {
        long[] sequences = sequenceColumnIndexes(commonDimColumns);
        for (int i = 0; i < rowSize; i++) {
            // A row takes part only when the predicate is true, not null and not an error. Every
            // other row gets -1, which the aggregators skip.
            if (predicate.getBoolean(i) && !predicate.isNull(i) && !predicate.isError(i)) {
                if (map.size() >= limit) {
                    groupIds[i] = map.readGroupId4Sequence(sequences[i]);
                } else {
                    groupIds[i] = map.groupId4Sequence(sequences[i]);
                }
            } else {
                groupIds[i] = -1;
            }
        }
    }

    @Override
    public int getGroupCount() {
        return map.size();
    }

    @Override
    public void close() throws IOException {
        releaseMemory();
    }

    @Override
    public long getRetainedSize() {
        // After releaseMemory the map is null and this reports 0.
        return map == null ? 0 : map.getRetainedSize();
    }

    @Override
    public void releaseMemory() {
        // Only the reference is dropped. Every method except getRetainedSize needs the map, so
        // call this last.
        this.map = null;
    }
}
