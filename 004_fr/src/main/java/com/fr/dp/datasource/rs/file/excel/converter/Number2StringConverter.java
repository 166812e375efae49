/*
 * Turns numeric spreadsheet cells into strings when the library reads a NUMBER cell into a String.
 * Date-formatted numbers become a date string through DateUtils. All other numbers become a plain
 * decimal.
 */
package com.fr.dp.datasource.rs.file.excel.converter;

import com.fr.dp.file.excel.ExcelUtil;
import com.fr.general.DateUtils;
import com.fr.third.v2.com.alibaba.excel.converters.Converter;
import com.fr.third.v2.com.alibaba.excel.enums.CellDataTypeEnum;
import com.fr.third.v2.com.alibaba.excel.metadata.GlobalConfiguration;
import com.fr.third.v2.com.alibaba.excel.metadata.data.DataFormatData;
import com.fr.third.v2.com.alibaba.excel.metadata.data.ReadCellData;
import com.fr.third.v2.com.alibaba.excel.metadata.property.ExcelContentProperty;
import com.fr.third.v2.org.apache.poi.ss.usermodel.DateUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 数字转字符串
 *
 */
public class Number2StringConverter implements Converter<String> {
    public Number2StringConverter() {
    }

    /**
     * These two keys tell the library to use this converter for the String target type and the
     * NUMBER cell type.
     */
    public Class<?> supportJavaTypeKey() {
        return String.class;
    }

    public CellDataTypeEnum supportExcelTypeKey() {
        return CellDataTypeEnum.NUMBER;
    }

    @Override
    public String convertToJavaData(ReadCellData<?> cellData, ExcelContentProperty contentProperty, GlobalConfiguration globalConfiguration) {
        BigDecimal numberValue = cellData.getNumberValue();
        DataFormatData dataFormatData = cellData.getDataFormatData();
        // 如果是日期，转换一下，其他numberValue这里取getNumberValue
        if (dataFormatData != null && ExcelUtil.isDateType(dataFormatData.getIndex(), dataFormatData.getFormat())) {
            // POI reads the value as an Excel serial day count; getJavaDate returns null for a
            // value it cannot treat as a date, and that null is passed through.
            Date date = DateUtil.getJavaDate(numberValue.doubleValue());
            return date == null ? null : DateUtils.getDate2LStr(date);
        } else {
            // Example: 12.500 becomes "12.5"; 1000 strips to 1E+3, and toPlainString turns it back
            // into "1000" rather than scientific notation.
            return numberValue.stripTrailingZeros().toPlainString();
        }
    }

}
