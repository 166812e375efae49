package com.fr.dp.datasource.di.rdbms.read.util;

import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits the read of one table into range queries on a split key, for concurrent reading.
 * <p>
 * The minimum and maximum of the key are read and the range is cut into at most adviceNumber
 * equal parts: "key >= a and key < b", the last part "key >= a and key <= max", plus one query
 * for rows whose key is null. Only integer keys are split; for other keys, an empty table or a
 * range smaller than the number of parts, fewer queries (at least one) are returned.
 */
public final class SingleTableSplitUtil {

    private static final DPLogger LOG = DPLogger.getLogger();

    /**
     * Datasource of the job being split; set by CommonRdbmsReader.Job.
     */
    public static RdbmsDatasource DATASOURCE;

    private SingleTableSplitUtil() {
    }

    /**
     * @param connName     connection
     * @param table        table, already quoted
     * @param where        extra condition, may be empty
     * @param splitPk      split key column name
     * @param adviceNumber wanted number of parts
     * @return the query of each part; one query over the whole table when it cannot be split
     */
    public static List<String> genSplitSql(String connName, String table, String where, String splitPk, int adviceNumber) {
        String baseWhere = StringUtils.isEmpty(where) || StringUtils.isEmpty(where.trim()) ? null : where;
        String wholeSql = OriginalConfPretreatmentUtil.buildQuerySql(table, baseWhere);
        if (adviceNumber <= 1 || StringUtils.isEmpty(splitPk)) {
            return Collections.singletonList(wholeSql);
        }
        String pk = quote(connName, splitPk);
        BigInteger[] range = queryRange(connName, table, baseWhere, pk);
        if (range == null) {
            return Collections.singletonList(wholeSql);
        }
        BigInteger min = range[0];
        BigInteger max = range[1];
        BigInteger width = max.subtract(min).add(BigInteger.ONE);
        int parts = width.compareTo(BigInteger.valueOf(adviceNumber)) < 0 ? width.intValue() : adviceNumber;
        BigInteger step = width.divide(BigInteger.valueOf(parts));

        List<String> result = new ArrayList<>();
        BigInteger start = min;
        for (int i = 0; i < parts; i++) {
            String condition;
            if (i == parts - 1) {
                condition = String.format("%s >= %s AND %s <= %s", pk, start, pk, max);
            } else {
                BigInteger end = start.add(step);
                condition = String.format("%s >= %s AND %s < %s", pk, start, pk, end);
                start = end;
            }
            result.add(OriginalConfPretreatmentUtil.buildQuerySql(table, and(baseWhere, condition)));
        }
        result.add(OriginalConfPretreatmentUtil.buildQuerySql(table, and(baseWhere, pk + " IS NULL")));
        return result;
    }

    private static String and(String where, String condition) {
        return where == null ? condition : String.format("(%s) AND (%s)", where, condition);
    }

    private static String quote(String connName, String column) {
        RdbmsDatasource datasource = DATASOURCE;
        if (datasource == null) {
            return column;
        }
        return datasource.getDialect(connName).quote(column);
    }

    /**
     * Min and max of the key as integers, or null when the table is empty or the key is not an
     * integer type.
     */
    private static BigInteger[] queryRange(String connName, String table, String where, String pk) {
        String sql = String.format("SELECT MIN(%s), MAX(%s) FROM %s", pk, pk, table);
        if (where != null) {
            sql += String.format(" WHERE (%s)", where);
        }
        try {
            Object[] values = new JDBCExecutor(connName).queryResultWithoutCheck(sql, resultSet -> {
                if (!resultSet.next()) {
                    return null;
                }
                return new Object[]{resultSet.getObject(1), resultSet.getObject(2)};
            }, true);
            if (values == null || values[0] == null || values[1] == null) {
                return null;
            }
            BigInteger min = toInteger(values[0]);
            BigInteger max = toInteger(values[1]);
            if (min == null || max == null) {
                LOG.info("split pk [{}] of [{}] is not an integer column, the table is read in one part.", pk, table);
                return null;
            }
            return new BigInteger[]{min, max};
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.SPLIT_FAILED_ILLEGAL_SQL,
                    String.format("query split range failed: %s", sql), e);
        }
    }

    private static BigInteger toInteger(Object value) {
        if (value instanceof BigInteger) {
            return (BigInteger) value;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return BigInteger.valueOf(((Number) value).longValue());
        }
        if (value instanceof BigDecimal) {
            BigDecimal decimal = (BigDecimal) value;
            return decimal.stripTrailingZeros().scale() <= 0 ? decimal.toBigInteger() : null;
        }
        return null;
    }
}
