/*
 * Plans the derived date columns kept beside a table's date and timestamp columns. The generate
 * methods scan the base columns and pick those whose data type is date or timestamp. For each
 * picked column they emit a fixed sequence of accessory column definitions, named
 * "<table>_$_<column><suffix>" and indexed from 0 in emission order. Two client settings steer
 * this: one switches generation off, and the other selects the larger set that adds month-day,
 * weekday and, when weeks start on Sunday, week columns. The remaining helpers split a
 * PolarsTableInfo into its kept columns and its accessory column names, and check the accessory
 * count per date column.
 */
package com.solberix.adapt.polars.impl.write;

import com.lorbenex.polars.api.AccessoryColumnInfo;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.fr.config.DayOfWeek;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class DateColumnUtils {
    //形如 表名_$_支付时间_$$_month
    public static final String YEAR = "_$$_year";
    public static final String YEAR_MONTH = "_$$_year_month";
    public static final String MONTH = "_$$_month";
    public static final String DATE = "_$$_date";
    public static final String YEAR_QUARTER = "_$$_year_quarter";
    public static final String QUARTER = "_$$_quarter";
    public static final String DAY = "_$$_day";
    public static final String WEEK = "_$$_week";
    public static final String YAER_WEEK = "_$$_year_week";
    public static final String MONTH_DAY = "_$$_month_day";
    public static final String DAY_WEEK = "_$$_day_week";


    /**
     * Keeps only ORIGINAL and DROP_ROW columns, in their original order, and rebuilds a TableInfo
     * with the same tablespace, schema, name, version, create time, table type and storage type.
     * The category array is read by column index, so it must have an entry for each column.
     */
    public static TableInfo hideAccessoryColumnExceptDropRow(PolarsTableInfo polarsTableInfo) {
        List<ColumnInfo> columnInfoList = new ArrayList<>();
        PolarsTableInfo.ColumnCategoryType[] columnCategoryTypes = polarsTableInfo.getColumnCategoryTypes();
        for (int i = 0; i < polarsTableInfo.columns.length; i++) {
            if(columnCategoryTypes[i] == PolarsTableInfo.ColumnCategoryType.ORIGINAL
                    || columnCategoryTypes[i] == PolarsTableInfo.ColumnCategoryType.DROP_ROW){
                columnInfoList.add(polarsTableInfo.columns[i]);
            }
        }
        return TableInfo.create(polarsTableInfo.tablespace, polarsTableInfo.schemaName, polarsTableInfo.name,
                columnInfoList.toArray(new ColumnInfo[]{}), polarsTableInfo.version, polarsTableInfo.createTime,
                polarsTableInfo.tableType, polarsTableInfo.storageType);
    }

    /**
     * Returns the name of every column whose category is neither ORIGINAL nor DROP_ROW, in column
     * order; this is exactly the complement of what hideAccessoryColumnExceptDropRow keeps.
     */
    public static List<String> getCurrentDateAccessoryColumn(PolarsTableInfo polarsTableInfo){

        PolarsTableInfo.ColumnCategoryType[] columnCategoryTypes = polarsTableInfo.getColumnCategoryTypes();
        List<String> columnInfoList = new ArrayList<>();
        for (int i = 0; i < polarsTableInfo.columns.length; i++) {
            if((columnCategoryTypes[i] != PolarsTableInfo.ColumnCategoryType.ORIGINAL
                    && columnCategoryTypes[i] != PolarsTableInfo.ColumnCategoryType.DROP_ROW)){

                columnInfoList.add(polarsTableInfo.columns[i].getName());
            }
        }
        return columnInfoList;
    }

    /**
     * Divides the number of accessory columns by the number of date and timestamp columns among
     * those returned by PolarsTableInfo.hideAccessoryColumn, using integer division.
     */
    public static boolean hackDateAcc(PolarsTableInfo polarsTableInfo) {
        List<String> dateAccessoryColumn = getCurrentDateAccessoryColumn(polarsTableInfo);

        ColumnInfo[] originColumns = PolarsTableInfo.hideAccessoryColumn(polarsTableInfo).columns;
        List<ColumnInfo> columnInfos = Arrays.stream(originColumns).filter(columnInfo -> {
            DataType dataType = columnInfo.getFieldType().getDataType();
            return dataType.isDate() || dataType.isTimeStamp();
        }).collect(Collectors.toList());
        if(ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.GENERATE_POLARS_ALL_DATE_ACCESSORY_COLUMN)){
            // With the all-date setting on, the ratio must be 7. For example, 3 date columns with
            // 21 accessory columns give 21 / 3 = 7 and return true, and so do 22 or 23 because the
            // remainder is dropped.
            return !columnInfos.isEmpty() && (dateAccessoryColumn.size() / columnInfos.size()) == 7;
        }

        // Otherwise the ratio must be 4. A table with no date columns returns false, and the
        // short-circuit keeps the division from running with a zero divisor.
        return !columnInfos.isEmpty() && (dateAccessoryColumn.size() / columnInfos.size()) == 4;
    }

    /**
     * Produces seven accessory columns per date or timestamp column, in the order year,
     * year-month, month, date, year-quarter, quarter, day of month. When the all-date setting is
     * on, it defers to genInsertAllDateAccessoryColumns instead.
     */
    public static Map<Integer, AccessoryColumnInfo> genInsertDateAccessoryColumns(TableInfo tableInfo) {
        // With generation switched off, no accessory columns are produced, whatever the other
        // setting says.
        if(!ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.GENERATE_POLARS_DATE_ACCESSORY_COLUMN)){
            return new HashMap<>();
        }

        // The all-date setting is consulted only after generation is enabled.
        if(ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.GENERATE_POLARS_ALL_DATE_ACCESSORY_COLUMN)){
            return genInsertAllDateAccessoryColumns(tableInfo);
        }
        TableInfo originColumns = tableInfo;

        // For a PolarsTableInfo, the columns come from PolarsTableInfo.hideAccessoryColumn and
        // that result's name is used for naming; any other TableInfo is scanned as is.
        if(tableInfo instanceof PolarsTableInfo ){
            originColumns = PolarsTableInfo.hideAccessoryColumn((PolarsTableInfo) tableInfo);

        }
        // Only data types reporting isDate or isTimeStamp get accessories, and they keep their
        // relative column order.
        List<ColumnInfo> columnInfos = Arrays.stream(originColumns.columns).filter(
                columnInfo -> {
                    DataType dataType = columnInfo.getFieldType().getDataType();
                    return dataType.isDate() || dataType.isTimeStamp();
                }
        ).collect(Collectors.toList());
        // No date or timestamp column means an empty, mutable map rather than an error.
        if (columnInfos.isEmpty()) {
            return new HashMap<>();
        } else {

            // Names look like orders_$_paid_$$_year for table orders and date column paid.
            String tableName = originColumns.name + "_$_";
            List<AccessoryColumnInfo> accessoryColumns = new ArrayList<>();
            for (ColumnInfo columnInfo : columnInfos) {
                String year = tableName + columnInfo.name + YEAR;
                // The integer parts (year here, and month, quarter and day below) are nullable
                // only when the source column is. Year-month, date and year-quarter always use
                // NULLABLE_DATE. Every type is Lz4-wrapped and then low-cardinality-wrapped, and
                // each accessory records its source column name.
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(year,
                        FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.isNullable(columnInfo.getFieldType().getDataType()) ?DataTypes.NULLABLE_INT:DataTypes.INT))), PolarsTableInfo.ColumnCategoryType.YEAR,
                        new String[]{columnInfo.name}));//年
                String year_month = tableName + columnInfo.name + YEAR_MONTH;
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(year_month,
                        FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.NULLABLE_DATE))), PolarsTableInfo.ColumnCategoryType.YEAR_MONTH,
                        new String[]{columnInfo.name}));//年月
                String month = tableName + columnInfo.name + MONTH;
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(month,
                        FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.isNullable(columnInfo.getFieldType().getDataType()) ? DataTypes.NULLABLE_INT : DataTypes.INT))), PolarsTableInfo.ColumnCategoryType.MONTH,
                        new String[]{columnInfo.name}));//月
                String date = tableName + columnInfo.name + DATE;
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(date,
                        FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.NULLABLE_DATE))), PolarsTableInfo.ColumnCategoryType.DATE,
                        new String[]{columnInfo.name}));//年月日
                String year_quarter = tableName + columnInfo.name + YEAR_QUARTER;
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(year_quarter,
                       FieldTypes.createLowCard( FieldTypes.createLz4(DataTypes.NULLABLE_DATE))), PolarsTableInfo.ColumnCategoryType.YEAR_QUARTER,
                        new String[]{columnInfo.name}));
                String quarter = tableName + columnInfo.name + QUARTER;
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(quarter,
                        FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.isNullable(columnInfo.getFieldType().getDataType()) ? DataTypes.NULLABLE_INT : DataTypes.INT))), PolarsTableInfo.ColumnCategoryType.QUARTER,
                        new String[]{columnInfo.name}));
                String day = tableName + columnInfo.name + DAY;
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(day,
                        FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.isNullable(columnInfo.getFieldType().getDataType()) ? DataTypes.NULLABLE_INT : DataTypes.INT))), PolarsTableInfo.ColumnCategoryType.DAY_OF_MONTH,
                        new String[]{columnInfo.name}));
            }
            // Keys are list positions: with two date columns, keys 0 to 6 belong to the first and
            // 7 to 13 to the second.
            return IntStream.range(0, accessoryColumns.size()).boxed().collect(Collectors.toMap(i -> i, accessoryColumns::get));
        }
    }
    /**
     * Emits the same seven columns as the basic mode, then optionally week and year-week, then
     * month-day and day of week. That gives 11 columns per date column when weeks start on Sunday
     * and 9 otherwise. Unlike genInsertDateAccessoryColumns, it does not check the generation
     * switch itself.
     */
    public static Map<Integer, AccessoryColumnInfo> genInsertAllDateAccessoryColumns(TableInfo tableInfo) {

        TableInfo originColumns = tableInfo;
        if(tableInfo instanceof PolarsTableInfo ){
            originColumns = PolarsTableInfo.hideAccessoryColumn((PolarsTableInfo)(tableInfo));

        }
        List<ColumnInfo> columnInfos = Arrays.stream(originColumns.columns).filter(
                columnInfo -> {
                    DataType dataType = columnInfo.getFieldType().getDataType();
                    return dataType.isDate() || dataType.isTimeStamp();
                }
        ).collect(Collectors.toList());
        if (columnInfos.isEmpty()) {
            return new HashMap<>();
        } else {
            List<AccessoryColumnInfo> accessoryColumns = new ArrayList<>();
            for (ColumnInfo columnInfo : columnInfos) {

                // The name prefix is rebuilt for each column but has the same value every time.
                String tableName = originColumns.name + "_$_";
                String year = tableName + columnInfo.name + YEAR;
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(year,
                        FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.isNullable(columnInfo.getFieldType().getDataType()) ?DataTypes.NULLABLE_INT:DataTypes.INT))), PolarsTableInfo.ColumnCategoryType.YEAR,
                       new String[]{columnInfo.name}));//年
                String year_month = tableName + columnInfo.name + YEAR_MONTH;
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(year_month,
                        FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.NULLABLE_DATE))), PolarsTableInfo.ColumnCategoryType.YEAR_MONTH,
                      new String[]{columnInfo.name}));//年月
                String month = tableName + columnInfo.name + MONTH;
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(month,
                        FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.isNullable(columnInfo.getFieldType().getDataType())?DataTypes.NULLABLE_INT:DataTypes.INT))), PolarsTableInfo.ColumnCategoryType.MONTH,
                        new String[]{columnInfo.name}));//月
                String date = tableName + columnInfo.name + DATE;
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(date,
                        FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.NULLABLE_DATE))), PolarsTableInfo.ColumnCategoryType.DATE,
                        new String[]{columnInfo.name}));//年月日
                String year_quarter = tableName + columnInfo.name + YEAR_QUARTER;
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(year_quarter,
                        FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.NULLABLE_DATE))), PolarsTableInfo.ColumnCategoryType.YEAR_QUARTER,
                        new String[]{columnInfo.name}));
                String quarter = tableName + columnInfo.name + QUARTER;
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(quarter,
                        FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.isNullable(columnInfo.getFieldType().getDataType())?DataTypes.NULLABLE_INT:DataTypes.INT))), PolarsTableInfo.ColumnCategoryType.QUARTER,
                       new String[]{columnInfo.name}));
                String day = tableName + columnInfo.name + DAY;
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(day,
                        FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.isNullable(columnInfo.getFieldType().getDataType())?DataTypes.NULLABLE_INT:DataTypes.INT))), PolarsTableInfo.ColumnCategoryType.DAY_OF_MONTH,
                        new String[]{columnInfo.name}));



                // 周相关的列只在一周从周日开始时生成
                String firstDayOfWeek = DayOfWeek.of(ClientConfig.INSTANCE.getInt(ClientPropertyKey.FIRST_DAY_OF_WEEK)).name().toLowerCase();
                // The configured first day is resolved through DayOfWeek.of and its lower-cased
                // name compared, so any other start day skips both week columns.
                if(firstDayOfWeek.equals("sunday")) {
                    String week = tableName+ columnInfo.name + WEEK;
                    // The week number is always NULLABLE_INT and year-week always NULLABLE_DATE,
                    // regardless of the source column's nullability.
                    accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(week,
                            FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.NULLABLE_INT))), PolarsTableInfo.ColumnCategoryType.WEEK, new String[]{columnInfo.name}));//第几周
                    String year_week = tableName + columnInfo.name + YAER_WEEK;
                    accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(year_week,
                            FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.NULLABLE_DATE))), PolarsTableInfo.ColumnCategoryType.YEAR_WEEK, new String[]{columnInfo.name}));//年第几周
                }

                String month_day = tableName + columnInfo.name + MONTH_DAY;
                // Month-day is a DATE type that is nullable only when the source is, unlike
                // year-month, date and year-quarter, which are always nullable.
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(month_day,
                        FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.isNullable(columnInfo.getFieldType().getDataType()) ? DataTypes.NULLABLE_DATE : DataTypes.DATE))), PolarsTableInfo.ColumnCategoryType.MONTH_DAY, new String[]{columnInfo.name})); //几月几号
                String day_week = tableName + columnInfo.name + DAY_WEEK;
                accessoryColumns.add(new AccessoryColumnInfo(ColumnInfo.column(day_week,
                        FieldTypes.createLowCard(FieldTypes.createLz4(DataTypes.isNullable(columnInfo.getFieldType().getDataType()) ? DataTypes.NULLABLE_INT : DataTypes.INT))), PolarsTableInfo.ColumnCategoryType.DAY_OF_WEEK, new String[]{columnInfo.name})); //星期二
            }
            // When weeks start on Sunday, the second date column's accessories occupy keys 11 to
            // 21; otherwise they occupy 9 to 17.
            return IntStream.range(0, accessoryColumns.size()).boxed().collect(Collectors.toMap(i -> i, accessoryColumns::get));
        }
    }

}
