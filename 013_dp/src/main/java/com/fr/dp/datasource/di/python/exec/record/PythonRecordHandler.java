/*
 * Translates between column type descriptions and data values. It maps integer JDBC type codes to
 * short type names, maps a type name to a DialectMetaColumn, and turns each string row into typed
 * Column objects by walking the metadata list index by index. The metadata list fixes both the
 * column count and the type chosen for each cell.
 */
package com.fr.dp.datasource.di.python.exec.record;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.stable.StringUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PythonRecordHandler {
    /**
     * Builds a new map with one entry per input key. For example, {"age": Types.INTEGER, "name":
     * Types.VARCHAR} becomes {"age": "Int32", "name": "str"}. A null type code throws
     * NullPointerException when the switch unboxes it.
     */
    public Map<String, String> transformColumnType(Map<String, Integer> map) {
        Map<String, String> columnType = new HashMap<>();
        map.forEach((key, value) -> {
            switch (value) {
                case Types.BIT:
                case Types.BOOLEAN:
                    columnType.put(key, "bool");
                    break;
                case Types.TINYINT:
                case Types.INTEGER:
                case Types.SMALLINT:
                    columnType.put(key, "Int32");
                    break;
                case Types.BINARY:
                case Types.BLOB:
                case Types.LONGVARBINARY:
                case Types.VARBINARY:
                    columnType.put(key, "bytes");
                    break;
                case Types.DATE:
                    columnType.put(key, "date");
                    break;
                case Types.TIME_WITH_TIMEZONE:
                case Types.TIME:
                    columnType.put(key, "time");
                    break;
                case Types.BIGINT:
                    columnType.put(key, "Int64");
                    break;
                case Types.FLOAT:
                    columnType.put(key, "float");
                    break;
                case Types.DOUBLE:
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.REAL:
                    columnType.put(key, "double");
                    break;
                case Types.TIMESTAMP_WITH_TIMEZONE:
                case Types.TIMESTAMP:
                    columnType.put(key, "timestamp");
                    break;
                case Types.NULL:
                case Types.ARRAY:
                    columnType.put(key, "object");
                    break;
                // Every code not listed, such as VARCHAR, CHAR, CLOB or OTHER, maps to "str".
                default:
                    columnType.put(key, "str");
                    break;
            }
        });
        return columnType;
    }

    /**
     * The value is used only in the all-empty check. Names match exactly and case-sensitively, so
     * inputs like "Int32" or "bool" reach the default varchar branch.
     */
    public DialectMetaColumn getColumnMetaData(Object value, String columnName, String columnType) {
        // Only when the value, name and type are all missing does this return an unnamed varchar.
        // If the type is null while the name or value is set, the switch throws
        // NullPointerException.
        if (Objects.isNull(value) && StringUtils.isEmpty(columnName) && StringUtils.isEmpty(columnType)) {
            return DialectMetaColumn.of("", Types.VARCHAR, "varchar", "", 255, 0, "varchar(255)");
        }

        switch (columnType) {
            case "int":
                return DialectMetaColumn.of(columnName, Types.INTEGER, "int", "", 255, 0, "int");
            case "long":
                return DialectMetaColumn.of(columnName, Types.BIGINT, "long", "", 255, 0, "long");
            case "float":
                return DialectMetaColumn.of(columnName, Types.FLOAT, "float", "", 255, 0, "float");
            case "boolean":
                return DialectMetaColumn.of(columnName, Types.BOOLEAN, "boolean", "", 255, 0, "boolean");
            case "double":
                return DialectMetaColumn.of(columnName, Types.DOUBLE, "double", "", 255, 0, "double");
            case "number":
                return DialectMetaColumn.of(columnName, Types.DECIMAL, "decimal", "", 255, 0, "decimal");
            case "bytes":
                return DialectMetaColumn.of(columnName, Types.BINARY, "binary", "", 255, 0, "binary");
            case "date":
                return DialectMetaColumn.of(columnName, Types.DATE, "date", "", 255, 0, "date");
            case "time":
                return DialectMetaColumn.of(columnName, Types.TIME, "time", "", 255, 0, "time");
            case "timestamp":
                return DialectMetaColumn.of(columnName, Types.TIMESTAMP, "timestamp", "", 255, 0, "timestamp");
            case "string":
            default:
                return DialectMetaColumn.of(columnName, Types.VARCHAR, "varchar", "", 255, 0, "varchar(255)");
        }
    }

    /**
     * Walks the metadata list, so the row needs at least as many cells as there are metadata
     * entries, or get throws IndexOutOfBoundsException. Extra cells are ignored, and cell i is
     * typed by entry i.
     */
    public void wrapperRecord(Record record, List<String> row, List<DialectMetaColumn> dpMetaColumnList) {
        for (int i = 0; i < dpMetaColumnList.size(); i++) {
            record.addColumn(wrapperColumn(row.get(i), dpMetaColumnList.get(i)));
        }
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    private Column wrapperColumn(String data, DialectMetaColumn metaColumn) {
        // In each branch, empty data produces an empty column of the matching kind instead of
        // being parsed. Any type code without a case here, including BIGINT from the "long"
        // mapping, becomes a StringColumn.
        switch (metaColumn.getColumnType()) {
            case Types.BOOLEAN:
                return StringUtils.isEmpty(data) ? new BoolColumn() : new BoolColumn(data);
            case Types.BINARY:
                // getBytes encodes with the platform default charset.
                return StringUtils.isEmpty(data) ? new BytesColumn() : new BytesColumn(data.getBytes());

            case Types.INTEGER:
                // INTEGER values are stored in a LongColumn.
                return StringUtils.isEmpty(data) ? new LongColumn() : new LongColumn(data);
            case Types.DATE:
                // Date.valueOf needs yyyy-[m]m-[d]d text, Time.valueOf needs hh:mm:ss, and
                // Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...]. Any other text throws
                // IllegalArgumentException.
                return StringUtils.isEmpty(data) ? new DateColumn() : new DateColumn(Date.valueOf(data));
            case Types.TIME:
                return StringUtils.isEmpty(data) ? new DateColumn() : new DateColumn(Time.valueOf(data));
            case Types.TIMESTAMP:
                return StringUtils.isEmpty(data) ? new DateColumn() : new DateColumn(Timestamp.valueOf(data));

            case Types.FLOAT:
                // FLOAT values are widened into a DoubleColumn, the same column kind used for
                // DOUBLE and DECIMAL.
                return StringUtils.isEmpty(data) ? new DoubleColumn() : new DoubleColumn(data);
            case Types.DOUBLE:
            case Types.DECIMAL:
                return StringUtils.isEmpty(data) ? new DoubleColumn() : new DoubleColumn(data);
            case Types.NULL:
            case Types.VARCHAR:
            default:
                return StringUtils.isEmpty(data) ? new StringColumn() : new StringColumn(data);
        }
    }
}
