/*
 * Turns raw file-input configuration into typed settings. It maps a SQL type code to column
 * metadata and builds Excel, CSV and other-format configuration entities from the conf map. It
 * also filters a file listing through a condition entity. Start row and column values in the map
 * are one-based and are shifted to zero-based, while end values are passed on unchanged. The
 * filter feeds each file's name and formatted modification time into the condition, then returns
 * the matching paths in sorted order.
 */
package com.fr.dp.datasource.rs.file;

import com.fr.dp.condition.create.ConditionConfCreator;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.condition.executor.value.FieldExecutorCondition;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.rs.file.csv.CsvInputConfEntity;
import com.fr.dp.datasource.rs.file.excel.ExcelConfigEntity;
import com.fr.dp.datasource.rs.file.other.OtherConfEntity;
import com.fr.dp.util.TimeUtil;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FileInputUtils {

    /**
     * Only six JDBC type codes get their own metadata. Any other code falls to VARCHAR; for
     * example, Types.SMALLINT comes out as a varchar(255) column. FLOAT and DOUBLE both carry the
     * DECIMAL type name, and every branch passes the same trailing 255 and 0 arguments.
     */
    public static DialectMetaColumn convertToDialectMetaColumn(String columnName, int type) {
        switch (type) {
            case Types.BIGINT:
                return DialectMetaColumn.of(columnName, Types.BIGINT, "BIGINT", "", 255, 0, "bigint");
            case Types.INTEGER:
                return DialectMetaColumn.of(columnName, Types.INTEGER, "INTEGER", "", 255, 0, "integer");
            case Types.FLOAT:
                return DialectMetaColumn.of(columnName, Types.FLOAT, "DECIMAL", "", 255, 0, "float");
            case Types.DOUBLE:
                return DialectMetaColumn.of(columnName, Types.DOUBLE, "DECIMAL", "", 255, 0, "double");
            case Types.DATE:
                return DialectMetaColumn.of(columnName, Types.DATE, "DATE", "", 255, 0, "date");
            case Types.TIMESTAMP:
                return DialectMetaColumn.of(columnName, Types.TIMESTAMP, "TIMESTAMP", "", 255, 0, "timestamp");
            default:
                return DialectMetaColumn.of(columnName, Types.VARCHAR, "VARCHAR", "", 255, 0, "varchar(255)");
        }
    }

    /**
     * Only firstIsFieldName is required: if it is missing, unboxing null throws
     * NullPointerException. Sheet name defaults to null, the starts default to 0 and the ends to
     * Integer.MAX_VALUE. Numeric values must be Integer, or the int cast throws
     * ClassCastException. A start row of 3 and an end row of 10 become 2 and 10.
     */
    public static ExcelConfigEntity convertToExcelConfigEntity(Map<String, Object> conf) {
        String sheetName = conf.get(FileInputConstants.Excel.SHEET_NAME) != null ?
                (String) conf.get(FileInputConstants.Excel.SHEET_NAME) : null;
        boolean firstIsFieldName = (boolean) conf.get(FileInputConstants.FIRST_IS_FIELD_NAME);
        int startRowIndex = conf.get(FileInputConstants.Excel.START_ROW_INDEX) != null ?
                (int) conf.get(FileInputConstants.Excel.START_ROW_INDEX) - 1 : 0;
        int endRowIndex = conf.get(FileInputConstants.Excel.END_ROW_INDEX) != null ?
                (int) conf.get(FileInputConstants.Excel.END_ROW_INDEX) : Integer.MAX_VALUE;
        int startColumnIndex = conf.get(FileInputConstants.Excel.START_COLUMN_INDEX) != null ?
                (int) conf.get(FileInputConstants.Excel.START_COLUMN_INDEX) - 1 : 0;
        int endColumnIndex = conf.get(FileInputConstants.Excel.END_COLUMN_INDEX) != null ?
                (int) conf.get(FileInputConstants.Excel.END_COLUMN_INDEX) : Integer.MAX_VALUE;
        return new ExcelConfigEntity(sheetName, firstIsFieldName, startRowIndex, endRowIndex,
                startColumnIndex, endColumnIndex);
    }

    /**
     * Unlike the Excel conversion, nothing here has a default. A missing quote or startRowIndex
     * throws NullPointerException, and an empty quote throws StringIndexOutOfBoundsException
     * because only its first character is used. A startRowIndex of 1 becomes 0. The other strings
     * are passed to the builder as they are, null included.
     */
    public static CsvInputConfEntity convertToCsvConfEntity(Map<String, Object> conf) {
        return new CsvInputConfEntity.Builder().
                firstIsFieldName((Boolean) conf.get(FileConstants.FIRST_IS_FIELD_NAME)).
                recordSeparator((String) conf.get(FileConstants.Csv.RECORD_SEPARATOR)).
                delimiter((String) conf.get(FileConstants.Csv.DELIMITER)).
                quote(((String) conf.get(FileConstants.Csv.QUOTE)).charAt(0)).
                quoteMode((String) conf.get(FileConstants.Csv.QUOTE_MODE)).
                charset((String) conf.get(FileConstants.CHARSET)).
                startRowIndex((int) conf.get(FileInputConstants.Csv.START_ROW_INDEX) - 1).build();
    }

    /**
     * Reads only the record separator and charset; a missing key reaches the entity as null.
     */
    public static OtherConfEntity convertToOtherEntity(Map<String, Object> conf) {
        return new OtherConfEntity(
                (String) conf.get(FileInputConstants.Other.RECORD_SEPARATOR),
                (String) conf.get(FileConstants.CHARSET));
    }

    /**
     * Builds the executor condition once and reuses it for every file. For each file, every field
     * condition takes that file's fileName and formatted lastModifiedTime, and only then is
     * satisfied asked, so the same condition objects are refilled in place per file.
     */
    public static List<String> filterAndSorted(DPConditionEntity entity, List<FileBean> originFiles) {
        DPExecutorCondition condition = ConditionConfCreator.buildExecutorCondition(entity);
        List<FieldExecutorCondition> conditionValue = condition.getConditionValue(FieldExecutorCondition.class);
        return originFiles.stream().filter(fileBean -> {
            Map<String, String> fieldValue = new HashMap<>();
            fieldValue.put(FileInputConstants.FILE_NAME, fileBean.getFileName());
            fieldValue.put(FileInputConstants.LAST_MODIFIED_TIME, TimeUtil.format(fileBean.getLastModifiedTime()));
            conditionValue.forEach(c -> c.calculationValue(fieldValue));
            return condition.satisfied();
        }).map(FileBean::getFilePath).sorted(String::compareTo).collect(Collectors.toList());

    }
}
