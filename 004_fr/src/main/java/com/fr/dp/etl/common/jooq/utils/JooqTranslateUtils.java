/*
 * Static helpers for the translation. One starts a SELECT from a backtick-quoted table and turns
 * the plan's measures into field references. One tells whether a field is a literal parameter that
 * the functions should replace with NULL. One maps JDBC type codes to the Java class used for a
 * column.
 */
package com.fr.dp.etl.common.jooq.utils;

import com.lorbenex.naming.bean.Pair;
import com.solberix.utils.data.NullUtils;
import com.fr.dp.query.FdlQueryPlanTable;

import java.sql.Date;
import java.sql.Types;
import java.util.List;
import java.util.stream.Collectors;

import org.jooq.Field;
import org.jooq.Param;
import org.jooq.Record;
import org.jooq.SelectJoinStep;
import org.jooq.SelectSelectStep;
import org.jooq.Table;
import org.jooq.impl.DSL;

public class JooqTranslateUtils {

    public static Pair<SelectJoinStep<Record>, List<Field>> translateFromWithFields(SelectSelectStep<Record> step, FdlQueryPlanTable plan, String table) {
        // The name is wrapped in backticks and passed to DSL.table as plain SQL, so it reaches the
        // query text unchanged; for example, orders becomes `orders`.
        String tableName = String.format("`%s`", table);
        Table from = DSL.table(tableName);
        // Measure fields are bare quoted names and are not qualified with the table name.
        List<Field> measures = plan.getMeasures().stream()
                .map(measure -> DSL.field(DSL.name(measure.getFieldName())))
                .collect(Collectors.toList());
        return new Pair<>(step.from(from), measures);
    }

    /**
     * Only literal parameters can be flagged, so a column or expression always yields false. A
     * null value yields true. The four boxed number types defer to NullUtils.isNull on their
     * primitive value, and any other value type, such as String or BigDecimal, yields false.
     */
    public static boolean checkIllegalParameter(Field field) {
        if (field instanceof Param) {
            Object value = ((Param) field).getValue();
            if (value == null) {
                return true;
            }
            if (value instanceof Integer) {
                return NullUtils.isNull(((Integer) value).intValue());
            }
            if (value instanceof Float) {
                return NullUtils.isNull(((Float) value).floatValue());
            }
            if (value instanceof Long) {
                return NullUtils.isNull(((Long) value).longValue());
            }
            if (value instanceof Double) {
                return NullUtils.isNull(((Double) value).doubleValue());
            }
        }
        return false;
    }

    /**
     * 字段类型 处理数据库各类数据类型
     */
    public static Class<?> getFieldTypeClass(int type) {
        // All numeric codes, decimal and floating types included, map to Long. The date and time
        // codes map to java.sql.Date and only BOOLEAN maps to Boolean. Every other code, BIT and
        // VARCHAR among them, falls through to String; for example, Types.DOUBLE gives Long.class.
        switch (type) {
            /*
             * date time timestamp TIMESTAMP_WITH_TIMEZONE TIME_WITH_TIMEZONE
             * and vendor-specific date/time codes
             */
            case -155:
            case -151:
            case -150:
            case -104:
            case -103:
            case -102:
            case -101:
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return Date.class;

            /*
             * int decimal numeric small int tiny int float real double big int
             * and vendor-specific numeric codes
             */
            case -148:
            case -146:
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
            case 100:
            case 101:
                return Long.class;

            case Types.BOOLEAN:
                return Boolean.class;

            default:
                break;
        }
        return String.class;
    }
}
