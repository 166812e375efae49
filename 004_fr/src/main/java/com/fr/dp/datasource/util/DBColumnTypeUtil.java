/*
 * Builds column metadata lists from JDBC result set metadata with dialect-specific name and type
 * mapping, converts them to dialect columns, and merges two column descriptions into the wider
 * one. The executor overload runs a query only to read its metadata and passes that metadata to
 * the other overload.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.ds.column.ColumnCompare;
import com.fr.dp.datasource.ds.column.ColumnCompareFactory;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DBColumnTypeUtil {
    private static final String TINYINT = "TINYINT";
    private static final String TINYINT_UNSIGNED = "TINYINT UNSIGNED";

    /**
     * True only for the exact uppercase names TINYINT or TINYINT UNSIGNED reported as Types.BIT;
     * "tinyint" with BIT gives false because the comparison is case-sensitive.
     */
    public static boolean isTinyInt1WithBitColumnType(String columnTypeName, int columnType) {
        if ((StringUtils.equals(TINYINT, columnTypeName) || StringUtils.equals(TINYINT_UNSIGNED, columnTypeName)) &&
                (columnType == Types.BIT)) {
            return true;
        }
        return false;
    }

    /**
     * 获取列类型 好用解析ResultSetMetaData
     *
     * @param rsMetaData
     * @param dialect
     * @return
     * @throws SQLException
     */
    public static List<DPMetaColumn> getDPMetaColumn(ResultSetMetaData rsMetaData, DPDialect dialect) throws SQLException {
        List<DPMetaColumn> dpMetaColumnList = new ArrayList<>();
        int len = rsMetaData.getColumnCount();
        // JDBC column indexes are 1-based, so the loop runs from 1 to the column count inclusive.
        for (int i = 1; i <= len; i++) {
            // The label is used only when the dialect prefers labels and the label is non-empty;
            // otherwise the column name is used, and either one goes through the dialect's name
            // mapping.
            String name = dialect.columnDialect().getOriginColumnMapperName(
                    dialect.useLabelAsName() && StringUtils.isNotEmpty(rsMetaData.getColumnLabel(i)) ? rsMetaData.getColumnLabel(i) : rsMetaData.getColumnName(i));
            Pair<Integer, String> columnTypePair = dialect.columnDialect().getColumnTypeAndTypeName(rsMetaData, i);
            // The stored SQL type comes from the dialect's mapping of the type name and reported
            // type, not directly from the driver.
            int sqlTypeByName = dialect.columnDialect().getSqlTypeByName(columnTypePair.getRight(), columnTypePair.getLeft());
            dpMetaColumnList.add(DPMetaColumn.of(
                    name,
                    sqlTypeByName,
                    columnTypePair.getRight(),
                    rsMetaData.getColumnLabel(i),
                    rsMetaData.getPrecision(i),
                    rsMetaData.getScale(i),
                    rsMetaData.isNullable(i) == 1
            ));
        }
        return dpMetaColumnList;
    }

    public static List<DialectMetaColumn> dpMetaColumnToDialect(List<DPMetaColumn> dpMetaColumnList, DPDialect dialect) {
        return dpMetaColumnList.stream().map(dialect::toDialectColumn).collect(Collectors.toList());
    }

    /**
     * 获取列类型
     *
     * @param connectionExecutor
     * @param querySql
     * @param dpDialect
     * @return
     * @throws SQLException
     */
    public static List<DPMetaColumn> getDPMetaColumn(JDBCExecutor connectionExecutor, String querySql, DPDialect dpDialect) throws SQLException {
        return connectionExecutor.queryResult(querySql, resultSet -> {
            return getDPMetaColumn(resultSet.getMetaData(), dpDialect);
        }, true);
    }


    /**
     * 获取大类型的列
     *
     * @param column1
     * @param column2
     * @param columnDialect
     * @return
     */
    public static DPMetaColumn getBigColumn(DPMetaColumn column1, DPMetaColumn column2, AbstractColumnDialect columnDialect) {
        int jdbcType1 = columnDialect.getJdbcType(column1);
        int jdbcType2 = columnDialect.getJdbcType(column2);
        // A column whose JDBC type is NULL yields the other one; if both are NULL, column2 is
        // returned.
        if (jdbcType1 == Types.NULL || jdbcType2 == Types.NULL) {
            return jdbcType1 != Types.NULL ? column1 : column2;
        }
        // OTHER wins over any concrete type; if both are OTHER, column1 is returned.
        if (jdbcType1 == Types.OTHER || jdbcType2 == Types.OTHER) {
            return jdbcType1 == Types.OTHER ? column1 : column2;
        }
        ColumnCompare columnCompare1 = ColumnCompareFactory.create(column1, jdbcType1);
        ColumnCompare columnCompare2 = ColumnCompareFactory.create(column2, jdbcType2);
        DPMetaColumn dpMetaColumn = columnCompare1.compareAndGetMetaColumn(columnCompare2);
        // The merged column is a key only if both inputs are keys, and nullable if either input is
        // nullable.
        dpMetaColumn.setPk(column1.isPk() && column2.isPk());
        dpMetaColumn.setNullable(column1.isNullable() || column2.isNullable());
        return dpMetaColumn;
    }
}
