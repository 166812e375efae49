/*
 * Helpers for spreadsheet import built on the bundled Excel reader: choose and check which sheet
 * to read, decide whether a cell format is a date, widen two SQL column types to one that holds
 * both, and detect the legacy binary format from its first bytes. checkSheetName closes the reader
 * only when the sheet is missing, while parse always closes it, so the check has to run before
 * parse on the same reader. A reader that failed the check is already closed and cannot be handed
 * to parse.
 */
package com.fr.dp.file.excel;

import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.stable.StringUtils;
import com.fr.third.v2.com.alibaba.excel.ExcelReader;
import com.fr.third.v2.com.alibaba.excel.read.metadata.ReadSheet;
import com.fr.third.v2.com.alibaba.excel.util.DateUtils;
import com.fr.third.v2.org.apache.poi.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * excel工具类
 *
 */
public class ExcelUtil {
    /**
     * Expected value of the first eight bytes of a stream, compared whole in isXls.
     */
    private static final byte[] XLS_MAGIC = new byte[]{-48, -49, 17, -32, -95, -79, 26, -31};
    /**
     * Level that getLevel returns for any type other than INTEGER, BIGINT or DOUBLE;
     * getCompatibleType falls back to VARCHAR when it sees it.
     */
    private static final int NOT_NUMBER = 4;
    /**
     * ex:    7:15    20:50    2006/12/2    1949/1/12    2015/12/5 0:50:31
     * 格式中包含其中任意的字母,才可能是日期格式
     */
    private static final Pattern DATE = Pattern.compile("[yYmMdDhHsS]");

    /**
     * Reads the sheet with the given name, or the sheet at index 0 when the name is null or empty.
     * The finally block closes the reader even if reading throws, so the reader cannot be used
     * after this call.
     */
    public static void parse(ExcelReader excelReader,String sheetName) {
        try {
            if(StringUtils.isNotEmpty(sheetName)) {
                ReadSheet readSheet = new ReadSheet(null, sheetName);
                excelReader.read(readSheet);
            } else {
                ReadSheet readSheet = new ReadSheet(0);
                excelReader.read(readSheet);
            }
        } finally {
            excelReader.close();
        }
    }

    /**
     * 检查sheet是否存在,不存在时关闭reader并抛出异常
     */
    public static void checkSheetName(String selectedSheetName, ExcelReader excelReader) {
        // An empty name means parse will read the first sheet, so there is no name to check.
        if (StringUtils.isEmpty(selectedSheetName)) {
            return;
        }
        List<ReadSheet> sheets = excelReader.excelExecutor().sheetList();
        for (ReadSheet sheet : sheets) {
            if (selectedSheetName.equals(sheet.getSheetName())) {
                return;
            }
        }
        // Closed here because the exception ends the caller's use of the reader on this path.
        excelReader.close();
        throw FineDPException.asException(FileInputErrorCode.NOT_CONTAINS_SELECTED_SHEET);
    }

    /**
     * The cheap letter check runs before DateUtils, so a numeric format such as "0.00" is rejected
     * without the library call. A null index or an empty format gives false before the regex is
     * reached.
     */
    public static boolean isDateType(final Short index,final String format) {
        return hasFormatData(index, format) && DATE.matcher(format).find() && DateUtils.isADateFormat(index,format);
    }

    private static boolean hasFormatData(final Short index,final String format) {
        return index != null && StringUtils.isNotEmpty(format);
    }

    /**
     * Finds a type that holds values of both columns. Equal types are returned unchanged, any
     * non-numeric side gives VARCHAR, and otherwise the wider level wins. Examples: INTEGER (1)
     * with DOUBLE (3) gives DOUBLE, and BIGINT with VARCHAR gives VARCHAR.
     */
    public static int getCompatibleType(int originalType, int compareType) {
        if (originalType == compareType) {
            return originalType;
        }
        int originalLevel = getLevel(originalType);
        int compareLevel = getLevel(compareType);
        if(compareLevel == NOT_NUMBER || originalLevel == NOT_NUMBER){
            return Types.VARCHAR;
        } else {
            return compareLevel - originalLevel > 0 ? compareType : originalType;
        }
    }

    /**
     * 数值类型的兼容级别,级别越高范围越大,非数值类型为NOT_NUMBER
     *
     * @param type sql类型
     * @return 级别
     */
    private static int getLevel(final int type) {
        switch (type) {
            case Types.INTEGER:
                return 1;
            case Types.BIGINT:
                return 2;
            case Types.DOUBLE:
                return 3;
            default:
                return NOT_NUMBER;
        }
    }

    /**
     * Peeks eight bytes through a buffered stream and compares them with XLS_MAGIC.
     * Try-with-resources closes the buffered stream, and with it the stream passed in, so the
     * caller must open a new stream to read the file afterwards.
     */
    public static boolean isXls(InputStream inputStream) throws IOException {
        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream)) {
            byte[] data = IOUtils.peekFirstNBytes(bufferedInputStream, 8);
            return Arrays.equals(XLS_MAGIC, data);
        }
    }

}
