/*
 * Maps the java.sql.Types codes of DialectMetaColumn lists to three targets: Field types, nullable
 * DataTypes, and the coarse NUMBER, STRING and DATE business codes held in BusinessFieldBean.
 * convertType2Business is the shared grouping behind the business-bean builders,
 * convert(DialectMetaColumn) and convertTargetMetaColumns. Two convert overloads turn a record
 * Column into a Java value for a given Type or DataType. Both send BYTES-typed integer columns
 * through getIntFromBytesColumn. convert(DialectMetaColumn) and convertTargetMetaColumns change
 * the given columns in place rather than copying them.
 */
package com.fr.dp.publicdata.bi.convertor;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.solberix.api.criterion.field.Field;
import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.burger.api.bean.configuration.table.field.RawTypeBusinessFieldBean;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.SimpleField;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PublicDataErrorCode;
import com.fr.dp.util.StringUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class FDL2BIDataConvertor {

    /**
     * Business type codes returned by convertType2Business; the values match those in
     * BI2FDLDataConvertor.
     */
    public static final int NONE = 0;
    public static final int STRING = 0x10;
    public static final int NUMBER = 0x20;
    public static final int DATE = 0x30;

    /**
     * Builds one SimpleField per column, keeping its name and order, and maps its java.sql.Types
     * code through convertType2Polars.
     */
    public static List<Field> convertMetaData2Polars(List<DialectMetaColumn> metaColumnList) {
        List<Field> fields = new ArrayList<>();
        for (DialectMetaColumn metaColumn : metaColumnList) {
            Field field = new SimpleField(metaColumn.getName(), FDL2BIDataConvertor.convertType2Polars(metaColumn.getColumnType()));
            fields.add(field);
        }
        return fields;
    }

    private static Type convertType2Polars(int type) {
        // Integer-like codes, including BIT, become Int, and only BIGINT becomes Long. Codes 101
        // and 100 are grouped with DOUBLE and FLOAT. CHAR, VARCHAR and any unlisted code become
        // String.
        switch (type) {
            case Types.BIT:
            case Types.INTEGER:
            case Types.TINYINT:
            case Types.SMALLINT:
                return Type.Int;
            case Types.BIGINT:
                return Type.Long;
            case Types.DOUBLE:
            case Types.DECIMAL:
            case 101:
                return Type.Double;
            case Types.FLOAT:
            case Types.REAL:
            case 100:
                return Type.Float;
            case Types.BOOLEAN:
                return Type.Bool;
            case Types.TIME:
            case Types.TIME_WITH_TIMEZONE:
                return Type.Time;
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return Type.Timestamp;
            case Types.DATE:
                return Type.Date;
            default:
                return Type.String;
        }
    }


    /**
     * Each bean gets only the name and the business code; the SQL type code is dropped, unlike in
     * convertRealMetaData2BIBusiness.
     */
    public static List<BusinessFieldBean> convertMetaData2BIBusiness(List<DialectMetaColumn> metaColumnList) {
        List<BusinessFieldBean> fieldBeans = new ArrayList<>();
        for (DialectMetaColumn metaColumn : metaColumnList) {
            BusinessFieldBean businessFieldBean = new BusinessFieldBean();
            businessFieldBean.setName(metaColumn.getName());
            businessFieldBean.setType(FDL2BIDataConvertor.convertType2Business(metaColumn.getColumnType()));
            fieldBeans.add(businessFieldBean);
        }
        return fieldBeans;
    }

    public static List<RawTypeBusinessFieldBean> convertRealMetaData2BIBusiness(List<DialectMetaColumn> metaColumnList) {
        List<RawTypeBusinessFieldBean> fieldBeans = new ArrayList<>();
        for (DialectMetaColumn metaColumn : metaColumnList) {
            RawTypeBusinessFieldBean businessFieldBean = new RawTypeBusinessFieldBean();
            businessFieldBean.setName(metaColumn.getName());
            businessFieldBean.setType(FDL2BIDataConvertor.convertType2Business(metaColumn.getColumnType()));
            // Keeps the original java.sql.Types code beside the coarse business code.
            businessFieldBean.setRawType(metaColumn.getColumnType());
            fieldBeans.add(businessFieldBean);
        }
        return fieldBeans;
    }

    public static int convertType2Business(int type) {
        // Collapses SQL codes into three groups. Integer, decimal and floating codes give NUMBER;
        // time, timestamp and date codes give DATE; BOOLEAN, character codes and anything unlisted
        // give STRING. For example, Types.BIT gives NUMBER but Types.BOOLEAN gives STRING.
        switch (type) {
            case Types.BIT:
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.DECIMAL:
                return FDL2BIDataConvertor.NUMBER;
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.REAL:
            case 100:
            case 101:
                return FDL2BIDataConvertor.NUMBER;
            case Types.BOOLEAN:
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                return FDL2BIDataConvertor.STRING;
            case Types.TIME:
            case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
            case Types.DATE:
                return FDL2BIDataConvertor.DATE;
            default:
                return FDL2BIDataConvertor.STRING;
        }
    }

    /**
     * convert datalake dialect type to preview type
     */
    public static DialectMetaColumn convert(DialectMetaColumn metaColumn) {
        // Mutates and returns the same column. Only the dialect type name is set, to double, date
        // or varchar by business group, and the column type code stays. For example, an INTEGER
        // column keeps Types.INTEGER but is named double.
        int previewType = FDL2BIDataConvertor.convertType2Business(metaColumn.getColumnType());
        switch (previewType) {
            case FDL2BIDataConvertor.NUMBER:
                metaColumn.setDialectColumnTypeName("double");
                break;
            case FDL2BIDataConvertor.DATE:
                metaColumn.setDialectColumnTypeName("date");
                break;
            default:
                metaColumn.setDialectColumnTypeName("varchar");
                break;
        }
        return metaColumn;
    }

    /**
     * type is one of the Type values produced by convertType2Polars, and the result is the Java
     * value for that type. BYTES columns under the numeric types are read as base-2 text by
     * getIntFromBytesColumn, which returns an Integer in the Float and Double cases too.
     */
    public static Object convert(Type type, Column column) {
        switch (type) {
            case Int:
            case Long:
                if (column.getType() == Column.Type.BYTES) {
                    return getIntFromBytesColumn(column);
                } else {
                    return column.asLong();
                }
            case Float:
            case Double:
                if (column.getType() == Column.Type.BYTES) {
                    return getIntFromBytesColumn(column);
                } else {
                    return column.asDouble();
                }
            case Time:
                // A null long gives null; otherwise the long is passed to the matching java.sql
                // constructor.
                return column.asLong() == null ? null : new java.sql.Time(column.asLong());
            case Date:
                return column.asLong() == null ? null : new java.sql.Date(column.asLong());
            case Timestamp:
                return column.asLong() == null ? null : new java.sql.Timestamp(column.asLong());
            case Bool:
                return column.asBoolean();
            default:
                return column.asString();
        }
    }

    /**
     * Parses the column's text as a binary number, so "101" gives 5. Null text gives null. Text
     * with other digits, or a value past the int range, makes parseInt throw, and that is rethrown
     * as DATA_CONVERSION_FAILED.
     */
    private static Integer getIntFromBytesColumn(Column column) {
        try {
            String byteSting = column.asString();
            if (byteSting == null) {
                return null;
            }
            return Integer.parseInt(column.asString(), 2);
        } catch (Exception e) {
            throw FineDPException.asException(PublicDataErrorCode.DATA_CONVERSION_FAILED, "PublicData does not support this data", e);
        }
    }


    /**
     * 将实际字段类型转为fdl支持的类型（double、date、varchar）
     */
    public static void convertTargetMetaColumns(List<DialectMetaColumn> toMetaColumns) {
        // Changes a column in place only when its dialect type name differs from the canonical
        // name of its business group; the dialect name then decides the new type. For example, a
        // column with Types.INTEGER (NUMBER) but dialect name varchar becomes a VARCHAR column
        // with precision 255.
        for (DialectMetaColumn metaColumn : toMetaColumns) {
            int sourceType = FDL2BIDataConvertor.convertType2Business(metaColumn.getColumnType());
            switch (sourceType) {
                case FDL2BIDataConvertor.NUMBER:
                    if (!StringUtils.equals("double", metaColumn.getDialectColumnTypeName())) {
                        convertTargetMetaColumn(metaColumn);
                    }
                    break;
                case FDL2BIDataConvertor.DATE:
                    if (!StringUtils.equals("date", metaColumn.getDialectColumnTypeName())) {
                        convertTargetMetaColumn(metaColumn);
                    }
                    break;
                default:
                    if (!StringUtils.equals("varchar", metaColumn.getDialectColumnTypeName())) {
                        convertTargetMetaColumn(metaColumn);
                    }
                    break;
            }
        }
    }

    private static void convertTargetMetaColumn(DialectMetaColumn metaColumn) {
        // Any dialect name other than double or date, including null or an unknown name, takes the
        // varchar branch; only that branch also resets precision.
        String dialectColumnTypeName = metaColumn.getDialectColumnTypeName();
        if (StringUtils.equals("double", dialectColumnTypeName)) {
            metaColumn.setColumnType(Types.DOUBLE);
            metaColumn.setColumnTypeName("double");
        } else if (StringUtils.equals("date", dialectColumnTypeName)) {
            metaColumn.setColumnType(Types.DATE);
            metaColumn.setColumnTypeName("date");
        } else {
            metaColumn.setColumnType(Types.VARCHAR);
            metaColumn.setPrecision(255);
            metaColumn.setColumnTypeName("varchar");
        }
    }


    /**
     * Uses the same grouping as convertType2Polars but returns the nullable DataTypes that
     * convert(DataType, Column) accepts.
     */
    public static DataType convertType2PolarDataLakeType(int type) {
        switch (type) {
            case Types.BIT:
            case Types.INTEGER:
            case Types.TINYINT:
            case Types.SMALLINT:
                return DataTypes.NULLABLE_INT;
            case Types.BIGINT:
                return DataTypes.NULLABLE_LONG;
            case Types.DOUBLE:
            case Types.DECIMAL:
            case 101:
                return DataTypes.NULLABLE_DOUBLE;
            case Types.FLOAT:
            case Types.REAL:
            case 100:
                return DataTypes.NULLABLE_FLOAT;
            case Types.BOOLEAN:
                return DataTypes.NULLABLE_BOOL;
            case Types.TIME:
            case Types.TIME_WITH_TIMEZONE:
                return DataTypes.NULLABLE_TIME;
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return DataTypes.NULLABLE_TIMESTAMP;
            case Types.DATE:
                return DataTypes.NULLABLE_DATE;
            default:
                return DataTypes.NULLABLE_STRING;
        }
    }

    public static Object convert(DataType dataType, Column column) {
        // A null column or null value returns before any type test, so the branches below always
        // see a value.
        if (column == null || column.isNull()) {
            return null;
        }
        // The tests run in this order and the first match wins; an unlisted type throws
        // UnsupportedOperationException with the type's name.
        if (dataType.isBool()) {
            return column.asBoolean();
        } else if (dataType.isInt()) {
            if (column.getType() == Column.Type.BYTES) {
                return getIntFromBytesColumn(column);
            } else {
                // Math.toIntExact throws ArithmeticException when the long lies outside the int
                // range, such as 3000000000, rather than truncating it.
                return Math.toIntExact(column.asLong());
            }
        } else if (dataType.isLong()) {
            return column.asLong();
        } else if (dataType.isFloat()) {
            // Float values are narrowed from the double, so precision beyond float is lost.
            return column.asDouble().floatValue();
        } else if (dataType.isDouble()) {
            return column.asDouble();
        } else if (dataType.isString()) {
            return column.asString();
        } else if (dataType.isTimeStamp()) {
            // Time and timestamp values are rebuilt from the date's milliseconds, while the date
            // branch returns the date object unchanged.
            return new Timestamp(column.asDate().getTime());
        } else if (dataType.isTime()) {
            return new Time(column.asDate().getTime());
        } else if (dataType.isDate()) {
            return column.asDate();
        } else {
            throw new UnsupportedOperationException(dataType.getName());
        }
    }

}
