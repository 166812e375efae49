/*
 * Table metadata extended with an operation type, block ids, and a category for each column that
 * lines up index for index with the columns. hideAccessoryColumn keeps only the ORIGINAL columns
 * and returns a plain TableInfo. ColumnCategoryType converts to and from fixed integer codes.
 */
package com.lorbenex.polars.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsTableInfo extends TableInfo {
    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsTableInfo.class);
    public final TableInfo.OperationType operationType;
    private final ColumnCategoryType[] columnCategoryTypes;
    /**
     * Stored as passed in; the shape of the outer and inner arrays is not validated.
     */
    public final long[][] blockIds;

    public PolarsTableInfo(String tablespace, String schemaName, String name, ColumnInfo[] columns, long version,
                           long createTime, TableInfo.TableType tableType, TableInfo.OperationType operationType,
                           ColumnCategoryType[] columnCategoryTypes, TableInfo.StorageType storageType, long[][] blockIds) {
        super(tablespace, schemaName, name, columns, version, createTime, tableType, storageType);
        // The i-th category describes the i-th column, so the two lengths must match. For example,
        // 3 columns with 2 categories throws IllegalArgumentException.
        if (columns.length != columnCategoryTypes.length) {
            throw new IllegalArgumentException(String.format("Table:[%s.%s] columns:%s does not match column category " +
                    "info:%s", name, tablespace, Arrays.toString(columns),
                    Arrays.toString(columnCategoryTypes)));
        }
        this.operationType = operationType;
        this.columnCategoryTypes = columnCategoryTypes;
        this.blockIds = blockIds;
    }

    /**
     * Keeps the columns whose category is ORIGINAL, in their original order. For example,
     * categories [ORIGINAL, YEAR, ORIGINAL] keep columns 0 and 2. The result does not carry the
     * operation type, the categories or the block ids.
     */
    public static TableInfo hideAccessoryColumn(PolarsTableInfo polarsTableInfo) {
        List<ColumnInfo> columnInfoList = new ArrayList<>();
        for (int i = 0; i < polarsTableInfo.columns.length; i++) {
            if (polarsTableInfo.columnCategoryTypes[i] == ColumnCategoryType.ORIGINAL) {
                columnInfoList.add(polarsTableInfo.columns[i]);
            }
        }
        return TableInfo.create(polarsTableInfo.tablespace, polarsTableInfo.schemaName, polarsTableInfo.name,
                columnInfoList.toArray(new ColumnInfo[0]), polarsTableInfo.version, polarsTableInfo.createTime,
                polarsTableInfo.tableType, polarsTableInfo.storageType);
    }

    public ColumnCategoryType[] getColumnCategoryTypes() {
        return columnCategoryTypes;
    }

    /**
     * The codes run from 0 to 12 in declaration order, and valueOf(int) turns a code back into its
     * constant.
     */
    public enum ColumnCategoryType {

        ORIGINAL(0),
        DROP_ROW(1),
        YEAR(2),
        MONTH(3),
        YEAR_MONTH(4),
        DATE(5),
        QUARTER(6),
        YEAR_QUARTER(7),
        WEEK(8),
        DAY_OF_MONTH(9),
        DAY_OF_WEEK(10),
        MONTH_DAY(11),
        YEAR_WEEK(12);

        ColumnCategoryType(int value) {
            this.value = value;
        }

        /**
         * Overloads the generated valueOf(String). Any code outside 0..12, such as 13 or -1,
         * throws UnsupportedOperationException, so a new constant needs a matching case here.
         */
        public static ColumnCategoryType valueOf(int value) {
            switch (value) {
                case 0:
                    return ORIGINAL;
                case 1:
                    return DROP_ROW;
                case 2:
                    return YEAR;
                case 3:
                    return MONTH;
                case 4:
                    return YEAR_MONTH;
                case 5:
                    return DATE;
                case 6:
                    return QUARTER;
                case 7:
                    return YEAR_QUARTER;
                case 8:
                    return WEEK;
                case 9:
                    return DAY_OF_MONTH;
                case 10:
                    return DAY_OF_WEEK;
                case 11:
                    return MONTH_DAY;
                case 12:
                    return YEAR_WEEK;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Assigned only in the constructor.
         */
        private int value;

        public int value() {
            return this.value;
        }
    }
}
