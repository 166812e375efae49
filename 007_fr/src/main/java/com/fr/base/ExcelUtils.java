/*
 * Converts spreadsheet cells into Java values, for both the older HSSF cell model and the generic
 * Cell model, and converts a print width to a design width. Each public getter delegates to a
 * private variant that takes a noFormula flag. When the flag is false, a formula cell becomes a
 * Formula object built from its text with the $ markers removed; when it is true, the value Excel
 * already computed is returned. Strings have non-breaking spaces replaced, date-formatted numbers
 * become dates, and other numbers are normalised through StableUtils. A separate group of checks
 * tests whether the bundled POI library can be loaded by class name.
 */
package com.fr.base;

import com.fr.locale.InterProviderFactory;
import com.fr.stable.FormulaProvider;
import com.fr.stable.StableUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.third.org.apache.poi.hssf.usermodel.HSSFCell;
import com.fr.third.org.apache.poi.hssf.usermodel.HSSFDateUtil;
import com.fr.third.v2.org.apache.poi.ss.usermodel.Cell;
import com.fr.third.v2.org.apache.poi.ss.usermodel.CellType;
import com.fr.third.v2.org.apache.poi.ss.usermodel.DateUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Excel相关工具类。
 */
public class ExcelUtils {
    public static final String XLS = "xls";
    public static final String XLSX = "xlsx";
    private static final char ASCII_NORMAL = ' ';
    private static final char ASCII_LATIN = '\u00A0';
    private static final double RATE = 0.75;
    private static final int N = 4;
    private static final int INCREASE_30 = 30;
    private static final int COL_WIDTH_20 = 20;
    private static final int COL_WIDTH_40 = 40;
    private static final int COL_WIDTH_50 = 50;
    private static final int COL_WIDTH_70 = 70;

    /**
     * Matches a reference whose column is absolute, with an optional $ before the row, such as
     * $A$1 or $A1; the leading $ is required, so A$1 is left for the second pattern.
     */
    private static final Pattern PATTERN_$_COLUMNROW_1 = Pattern.compile("[\\$]{1}[a-zA-Z]+[\\$]?[1-9][0-9]*");

    /**
     * Matches a reference where only the row is absolute, such as A$1.
     */
    private static final Pattern PATTERN_$_COLUMNROW_2 = Pattern.compile("[a-zA-Z]+[\\$]{1}[1-9][0-9]*");

    private static final Pattern PATTERN_$ = Pattern.compile("\\$");

    /**
     * 将打印宽度换算为设计宽度：先乘以0.75，再按每70个单位扣减4的规则修正。
     * @param width 打印宽度
     * @return 设计宽度，宽度不大于0时返回0
     */
    public static short printWidth2Design (short width) {
        if(width<=0) return 0;
        // The compound assignment narrows the scaled double back to short, so the fraction is
        // dropped.
        width *= RATE;
        // Four units are taken off for every full 70 of (scaled width + 30). Then 1, 2 or 3 more
        // are taken off depending on the remainder: below 20 adds nothing, 20 to 39 adds 1, 40 to
        // 50 adds 2, and 51 to 69 adds 3. Example: width 100 scales to 75; 105/70 = 1 gives t = 4;
        // the remainder 35 adds 1, so the result is 75 - 5 = 70.
        short t = (short) ((width + INCREASE_30)/COL_WIDTH_70*N);
        short cellLen = (short) ((width + INCREASE_30)%COL_WIDTH_70);
        if(cellLen<0 ||cellLen>=COL_WIDTH_20){
            if(cellLen>=COL_WIDTH_20 && cellLen< COL_WIDTH_40){
                t = (short) (t+1);
            }else if( cellLen >= COL_WIDTH_40 && cellLen <= COL_WIDTH_50){
                t = (short) (t+2);
            }else if(cellLen > COL_WIDTH_50 && cellLen < COL_WIDTH_70){
                t = (short) (t + 3);
            }
        }
        return (short) (width - t);
    }

    /**
     * excel2003中 获取HSSFCell值。
     *
     * @param cell 单元格
     * @return 单元格对应的Java对象
     */
    public static Object getHSSFCellValue(HSSFCell cell) {
        return getHSSFCellValue(cell, false);
    }

    /**
     * excel2003中 获取HSSFCell值，对于公式只取计算结果。
     *
     * @param cell 单元格
     * @return 返回HSSFCell对应的Java对象
     */
    public static Object getHSSFCellValueNoFormula(HSSFCell cell) {
        return getHSSFCellValue(cell, true);
    }

    /**
     * A null cell gives an empty string. A type that matches no branch leaves value as null,
     * whereas the Cell path returns an empty string for that case.
     */
    private static Object getHSSFCellValue(HSSFCell cell, boolean noFormula) {
        if (cell == null) return "";
        Object value = null;
        if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
            // Non-breaking spaces (U+00A0) become ordinary spaces, so String.trim and equality
            // treat them like typed spaces.
            char[] cs = cell.getRichStringCellValue().getString().toCharArray();
            for (int i = 0; i < cs.length; i++) {
                if (cs[i] == ASCII_LATIN) {
                    cs[i] = ASCII_NORMAL;
                }
            }
            return String.valueOf(cs);
        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
            // If the date-format check throws, the cell falls through to the numeric conversion
            // below instead of failing.
            try {
                if (HSSFDateUtil.isCellDateFormatted(cell)) {
                    return cell.getDateCellValue();
                }
            } catch (Exception ex) {
                // 日期格式判断失败时按数字处理
            }
            // StableUtils turns the double into a number string and parses it back, so the result
            // is not the raw Double.
            value = StableUtils.string2Number(StableUtils.convertNumberStringToString(Double.valueOf(cell.getNumericCellValue()), true));
        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
            value = cell.getBooleanCellValue() ? Boolean.TRUE : Boolean.FALSE;
        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
            value = getCellFormulaValue(cell, noFormula);
        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_ERROR) {
            value = cell.getErrorCellValue() + "";
        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
            value = "";
        }
        return value;
    }

    /**
     * 获取执行后的计算值，若时间类型，则返回实际时间
     */
    private static Object getExecutedFormulaValue(HSSFCell cell) {
        try {
            if (HSSFDateUtil.isCellDateFormatted(cell)) {
                return cell.getDateCellValue();
            }
            return StableUtils.string2Number(StableUtils.convertNumberStringToString(Double.valueOf(cell.getNumericCellValue()), true));
        } catch (Exception ex) {
            try {
                return cell.getStringCellValue();
            } catch (Exception e) {
            }
            try {
                return cell.getBooleanCellValue() ? Boolean.TRUE : Boolean.FALSE;
            } catch (Exception e) {
            }

            return getCellFormulaValue(cell, false);
        }
    }

    /**
     * With noFormula the computed result is returned; otherwise the formula text becomes a Formula
     * object. A formula made only of equals signs, such as "==", is returned as a plain String.
     * Any exception while reading the formula is swallowed and gives null.
     */
    private static Object getCellFormulaValue(HSSFCell cell, boolean noFormula) {
        if (noFormula) {
            return getExecutedFormulaValue(cell);
        }
        Object value = null;
        try {
            String s = cell.getCellFormula();
            if (s != null) {
                if (s.trim().matches("^[\\=]+$")) {
                    value = s;
                } else {
                    value = string2formula(resolveDColumnRowFString(s));
                }
            } else {
                value = string2formula(s);
            }
        } catch (Exception cfe) {
        }
        return value;
    }

    /**
     * 返回Cell中的内容，但要把公式解析出来。
     *
     * @param cell 单元格
     * @return 单元格中的内容
     */
    public static Object getCellValue(Cell cell) {
        return getCellValue(cell, false);
    }

    /**
     * 不返回Cell中的内容，如果Cell中有公式，则会返回Excel计算的内容
     *
     * @param cell 单元格
     * @return 单元格对应的Java对象
     */
    public static Object getCellValueNoFormula(Cell cell) {
        return getCellValue(cell, true);
    }

    public static Object getCellValue(Cell cell, boolean noFormula) {
        if (cell == null) {
            return "";
        }
        return getTypedCellValue(cell, noFormula, cell.getCellType());
    }

    /**
     * BLANK and any type not listed both map to an empty string.
     */
    private static Object getTypedCellValue(Cell cell, boolean noFormula, CellType cellType) {
        Object value;
        switch (cellType) {
            case STRING:
                value = getCellStringValue(cell);
                break;
            case NUMERIC:
                value = getCellDateValue(cell);
                break;
            case BOOLEAN:
                value = getCellBooleanValue(cell);
                break;
            case FORMULA:
                value = getCellFormulaValue(cell, noFormula);
                break;
            case ERROR:
                value = getCellErrorValue(cell);
                break;
            case BLANK:
                value = "";
                break;
            default:
                value = "";
                break;
        }
        return value;
    }

    private static Object getCellBooleanValue(Cell cell) {
        return cell.getBooleanCellValue() ? Boolean.TRUE : Boolean.FALSE;
    }

    private static Object getCellErrorValue(Cell cell) {
        return cell.getErrorCellValue() + "";
    }

    private static Object getCellDateValue(Cell cell) {
        if (DateUtil.isCellDateFormatted(cell)) {
            return cell.getDateCellValue();
        }
        return StableUtils.string2Number(StableUtils.convertNumberStringToString(Double.valueOf(cell.getNumericCellValue()), true));
    }

    private static Object getCellStringValue(Cell cell) {
        char[] cs = cell.getRichStringCellValue().getString().toCharArray();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] == ASCII_LATIN) {
                cs[i] = ASCII_NORMAL;
            }
        }
        return String.valueOf(cs);
    }

    /**
     * With noFormula the cell is dispatched again on its cached result type. A numeric result
     * therefore still goes through the date check, and a string result still gets the
     * non-breaking-space cleanup. Unlike the HSSF variant, exceptions from reading the formula are
     * not caught here.
     */
    private static Object getCellFormulaValue(Cell cell, boolean noFormula) {
        if (noFormula) {
            return getTypedCellValue(cell, false, cell.getCachedFormulaResultType());
        }
        String s = cell.getCellFormula();
        if (s != null) {
            if (s.trim().matches("^[\\=]+$")) {
                return s;
            }
            return string2formula(resolveDColumnRowFString(s));
        }
        return string2formula(s);
    }

    private static FormulaProvider string2formula(String s) {
        // The Formula implementation is created through StableFactory under a registered name and
        // cast to FormulaProvider; a null string is stored as null content.
        FormulaProvider f = (FormulaProvider) StableFactory.createXmlObject("Formula");
        f.setContent(s);
        return f;
    }

    /**
     * 处理公式
     * 公式如果是绝对列或绝对行的话, $都去掉
     *
     * @param str 源字符串
     * @return $都去掉后的字符串
     */
    private static String resolveDColumnRowFString(String str) {
        // Absolute-column references are handled first, then row-only ones. Example: SUM($A$1,B$2)
        // becomes SUM(A1,B$2) after the first pass and SUM(A1,B2) after the second.
        String str1 = resolveDColumnRowFString(PATTERN_$_COLUMNROW_1, str);
        return resolveDColumnRowFString(PATTERN_$_COLUMNROW_2, str1);
    }

    private static String resolveDColumnRowFString(Pattern pattern, String str) {
        Matcher matcher = pattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String data = matcher.group();
            // The $ signs are stripped before appendReplacement, so the replacement holds only
            // letters and digits and contains no group-reference syntax.
            matcher.appendReplacement(sb, PATTERN_$.matcher(data).replaceAll(""));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static boolean checkPOIJarExist() {
        return checkThirdJarSupportPOI();
    }

    /**
     * poi相关方法
     */
    public static void checkPOI() {
        // Throws a RuntimeException with a localized message when the POI classes cannot be
        // loaded; checkThirdJarPOI does the same with a different message key.
        if (!checkThirdJarSupportPOI()) {
            throw new RuntimeException(InterProviderFactory.getProvider().getLocText("Fine-Core_Excel_Poi_2007"));
        }
    }

    /**
     * Availability is judged by whether the bundled POI VersionInfo class loads. Only
     * ClassNotFoundException is mapped to false.
     */
    public static boolean checkThirdJarSupportPOI() {
        try {
            Class.forName("com.fr.third.v2.org.apache.poi.VersionInfo");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void checkThirdJarPOI() {
        if (!checkThirdJarSupportPOI()) {
            throw new RuntimeException(InterProviderFactory.getProvider().getLocText("Fine-Core_Excel_Poi_2007_Third"));
        }
    }

}
