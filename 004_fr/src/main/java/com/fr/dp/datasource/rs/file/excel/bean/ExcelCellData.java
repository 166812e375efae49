/*
 * Holds one cell read from a spreadsheet (its formatted text, format index and pattern, library
 * cell type, and number or boolean value) and maps it to a java.sql.Types code for its column.
 * getType sends NUMBER cells to processNumber and gives VARCHAR for every other cell type.
 * processNumber checks a date format first, then the text format, then whether the formatted text
 * parses as a number. getNumberType then picks INTEGER, BIGINT or DOUBLE from the class of the
 * parsed Number.
 */
package com.fr.dp.datasource.rs.file.excel.bean;

import com.fr.dp.file.excel.ExcelUtil;
import com.fr.dp.util.NumberUtil;
import com.fr.stable.CommonUtils;
import com.fr.third.v2.com.alibaba.excel.enums.CellDataTypeEnum;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;

/**
 * 读取到的单元格数据，并据此推断列的 SQL 类型
 */
public class ExcelCellData {


    /**
     * Format pattern for text; a numeric cell whose format is exactly this string is typed VARCHAR
     * rather than as a number.
     */
    private static final String TEXT = "@";

    private String formattedData;

    private Short index;

    private String format;

    // CellDataTypeEnum STRING, BOOLEAN, NUMBER
    private CellDataTypeEnum excelType;

    /**
     * The raw numeric value; getType does not read it, since type inference works from
     * formattedData.
     */
    private BigDecimal numberValue;

    private Boolean booleanValue;


    public ExcelCellData(String formattedData, Short index, String format,
                         CellDataTypeEnum excelType, BigDecimal numberValue, Boolean booleanValue) {
        this.formattedData = formattedData;
        this.index = index;
        this.format = format;
        this.excelType = excelType;
        this.numberValue = numberValue;
        this.booleanValue = booleanValue;
    }

    public String getFormattedData() {
        return formattedData;
    }

    public void setFormattedData(String formattedData) {
        this.formattedData = formattedData;
    }

    public Short getIndex() {
        return index;
    }

    public void setIndex(Short index) {
        this.index = index;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public CellDataTypeEnum getExcelType() {
        return excelType;
    }

    public void setExcelType(CellDataTypeEnum excelType) {
        this.excelType = excelType;
    }

    public BigDecimal getNumberValue() {
        return numberValue;
    }

    public void setNumberValue(BigDecimal numberValue) {
        this.numberValue = numberValue;
    }

    public boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }


    /**
     * STRING and any other non-NUMBER type, including null, end up as VARCHAR; only NUMBER can
     * yield another code.
     */
    public int getType() {
        int columnType = Types.VARCHAR;
        CellDataTypeEnum type = getExcelType();
        if (type == CellDataTypeEnum.STRING) {
            columnType = Types.VARCHAR;
        } else if (type == CellDataTypeEnum.NUMBER) {
            columnType = processNumber();
        } else {
            columnType = Types.VARCHAR;
        }
        return columnType;
    }

    // 日期、文本还是数字
    private int processNumber() {
        int columnType;
        // The date test comes first, so a numeric cell with a date format gives TIMESTAMP whatever
        // its text looks like; the "@" check only runs for non-date formats.
        if (ExcelUtil.isDateType(getIndex(), getFormat())) {
            // 日期
            columnType = Types.TIMESTAMP;
        } else if (TEXT.equals(this.getFormat())) {
            // 文本
            columnType = Types.VARCHAR;
        } else {
            // The type follows the displayed text, not numberValue, so a numeric cell whose
            // formatted text does not parse as a number falls back to VARCHAR.
            String numberStr = getFormattedData();
            if (CommonUtils.isNumber(numberStr)) {
                columnType = getNumberType(numberStr);
            } else {
                columnType = Types.VARCHAR;
            }
        }
        return columnType;
    }

    private int getNumberType(String numberStr) {
        int columnType;
        Number number = CommonUtils.string2Number(numberStr);
        if (number instanceof Integer) {
            columnType = Types.INTEGER;
        } else if (number instanceof BigInteger) {
            // A BigInteger gives INTEGER when NumberUtil.isInteger accepts it, otherwise BIGINT;
            // any other result from string2Number, such as a Long or null, reaches the final
            // VARCHAR branch.
            columnType = NumberUtil.isInteger((BigInteger) number) ? Types.INTEGER : Types.BIGINT;
        } else if (number instanceof BigDecimal || number instanceof Double) {
            columnType = Types.DOUBLE;
        } else {
            columnType = Types.VARCHAR;
        }
        return columnType;
    }


}
