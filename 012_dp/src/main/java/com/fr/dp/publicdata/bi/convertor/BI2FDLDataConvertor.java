/*
 * Turns BI field metadata and row values into this module's dialect metadata columns and record
 * columns. Two type vocabularies are handled: the coarse business codes NONE, STRING, NUMBER and
 * DATE declared here, and java.sql.Types codes. convertMetaDataFromBusiness and getColumn read
 * business codes, while convertMetaDataFromBIEngine and getRawColumn read SQL codes. getRecord
 * builds one DefaultRecord per row and uses its isExecute flag to choose the vocabulary. Date text
 * reaches a DateColumn through getTimeStamp.
 */
package com.fr.dp.publicdata.bi.convertor;

import com.solberix.burger.api.response.publicdata.FieldMetaBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PublicDataErrorCode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.TimeUtil;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class BI2FDLDataConvertor {
    /**
     * Business type codes read from FieldMetaBean.getType and by getColumn; FDL2BIDataConvertor
     * declares the same four values.
     */
    public static final int NONE = 0;
    public static final int STRING = 0x10;
    public static final int NUMBER = 0x20;
    public static final int DATE = 0x30;


    /**
     * 字段元数据转换, 从bi业务字段格式到实例
     */
    public static List<DialectMetaColumn> convertMetaDataFromBusiness(List<FieldMetaBean> columnMetas) {
        // Keeps input order, so result index i describes input column i.
        List<DialectMetaColumn> metaColumns = new ArrayList<>();
        for (FieldMetaBean columnMeta : columnMetas) {
            metaColumns.add(convertMetaDataFromBusiness(columnMeta));
        }

        return metaColumns;
    }

    private static DialectMetaColumn convertMetaDataFromBusiness(FieldMetaBean columnMeta) {
        // Only NUMBER and DATE get their own SQL type; STRING, NONE and any other code become
        // VARCHAR, and every branch passes the same 255 and 0.
        switch (columnMeta.getType()) {
            case BI2FDLDataConvertor.NUMBER:
                return DialectMetaColumn.of(columnMeta.getName(), Types.DOUBLE, "DOUBLE", "", 255, 0, "double");
            case BI2FDLDataConvertor.DATE:
                return DialectMetaColumn.of(columnMeta.getName(), Types.DATE, "DATE", "", 255, 0, "date");
            default:
                return DialectMetaColumn.of(columnMeta.getName(), Types.VARCHAR, "VARCHAR", "", 255, 0, "varchar");
        }
    }

    public static List<DialectMetaColumn> convertMetaDataFromBIEngine(List<FieldMetaBean> columnMetas) {
        List<DialectMetaColumn> metaColumns = new ArrayList<>();
        // A null or empty list gives a new empty list rather than null.
        if (columnMetas == null || columnMetas.isEmpty()) {
            return metaColumns;
        }
        for (FieldMetaBean columnMeta : columnMetas) {
            metaColumns.add(convertMetaDataFromBIEngine(columnMeta));
        }

        return metaColumns;
    }

    public static DialectMetaColumn convertMetaDataFromBIEngine(FieldMetaBean columnMeta) {
        // Expects a java.sql.Types code, not a business code; each listed code is kept as is, and
        // any other code, such as CHAR, falls back to VARCHAR.
        switch (columnMeta.getType()) {
            case Types.DECIMAL:
                return DialectMetaColumn.of(columnMeta.getName(), Types.DECIMAL, "DECIMAL", "", 255, 0, "decimal");
            case Types.DOUBLE:
                return DialectMetaColumn.of(columnMeta.getName(), Types.DOUBLE, "DOUBLE", "", 255, 0, "double");
            case Types.FLOAT:
                return DialectMetaColumn.of(columnMeta.getName(), Types.FLOAT, "FLOAT", "", 255, 0, "float");
            case Types.DATE:
                return DialectMetaColumn.of(columnMeta.getName(), Types.DATE, "DATE", "", 255, 0, "date");
            case Types.BIGINT:
                return DialectMetaColumn.of(columnMeta.getName(), Types.BIGINT, "BIGINT", "", 255, 0, "bigint");
            case Types.INTEGER:
                return DialectMetaColumn.of(columnMeta.getName(), Types.INTEGER, "INTEGER", "", 255, 0, "integer");
            case Types.BOOLEAN:
                return DialectMetaColumn.of(columnMeta.getName(), Types.BOOLEAN, "BOOLEAN", "", 255, 0, "boolean");
            case Types.TIME:
                return DialectMetaColumn.of(columnMeta.getName(), Types.TIME, "TIME", "", 255, 0, "time");
            case Types.TIMESTAMP:
                return DialectMetaColumn.of(columnMeta.getName(), Types.TIMESTAMP, "TIMESTAMP", "", 255, 0, "timestamp");
            default:
                return DialectMetaColumn.of(columnMeta.getName(), Types.VARCHAR, "VARCHAR", "", 255, 0, "varchar");
        }
    }

    /**
     * isExecute picks the path. True hands each raw value and its java.sql.Types code to
     * getRawColumn; false turns each value into text and has getColumn read the type as a business
     * code. data needs at least as many entries as columnTypes, or List.get throws; extra entries
     * are ignored.
     */
    public static Record getRecord(List<Object> data, List<Integer> columnTypes, boolean isExecute) {
        Record record = new DefaultRecord();
        if (isExecute) {
            for (int i = 0; i < columnTypes.size(); i++) {
                record.addColumn(BI2FDLDataConvertor.getRawColumn(data.get(i) == null ? null : data.get(i), columnTypes.get(i)));
            }
        } else {
            for (int i = 0; i < columnTypes.size(); i++) {
                record.addColumn(BI2FDLDataConvertor.getColumn(data.get(i) == null ? null : data.get(i).toString(), columnTypes.get(i)));
            }
        }
        return record;
    }

    public static Column getRawColumn(Object data, Integer columnType) {
        // The switch unboxes columnType, so it must not be null. A non-null value is turned into
        // text before the column is built, and a null value gives the empty column of the chosen
        // kind.
        switch (columnType) {
            case Types.BIGINT:
            case Types.INTEGER:
                return data == null ? new LongColumn() : new LongColumn(String.valueOf(data));
            case Types.DOUBLE:
            case Types.DECIMAL:
                return data == null ? new DoubleColumn() : new DoubleColumn(String.valueOf(data));
            case Types.BOOLEAN:
                return data == null ? new BoolColumn() : new BoolColumn(String.valueOf(data));
            case Types.DATE:
            case Types.TIMESTAMP:
                // Date and timestamp values must be the text of a whole number, or Long.parseLong
                // throws NumberFormatException.
                return data == null ? new DateColumn() : new DateColumn(Long.valueOf(Long.parseLong(data.toString())));
            default:
                return data == null ? new StringColumn() : new StringColumn(String.valueOf(data));
        }
    }

    public static Column getColumn(String data, Integer columnType) {
        // Unlike getRawColumn, a null value is passed into the column constructors rather than
        // using their empty forms.
        switch (columnType) {
            case BI2FDLDataConvertor.NONE:
            case BI2FDLDataConvertor.STRING:
                return new StringColumn(data);
            case BI2FDLDataConvertor.NUMBER:
                // Thousands separators are stripped first, so "1,234.5" reaches DoubleColumn as
                // "1234.5".
                return new DoubleColumn(data == null ? null : data.replace(",", ""));
            case BI2FDLDataConvertor.DATE:
                // A date that cannot be parsed becomes a null timestamp through getTimeStamp
                // rather than an error.
                return new DateColumn(getTimeStamp(data));
            default:
                throw FineDPException.asException(PublicDataErrorCode.DATA_CONVERSION_FAILED, "unsupported bi data type: " + columnType);
        }
    }

    public static Long getTimeStamp(String date) {
        // Returns null both for null input and, after logging, for any exception from
        // TimeUtil.getTimestamp, so callers can't tell a missing date from a bad one.
        if (date == null) {
            return null;
        }
        try {
            return TimeUtil.getTimestamp(date);
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("BI data format conversion failed: %s", e.getMessage()), e);
        }
        return null;
    }
}
