/*
 * Splits SAP ERP field, FROM and WHERE texts into trimmed pieces and pads equals signs in WHERE
 * clauses. split and splitWhere both pass their pieces through splitList to break them further at
 * line breaks, and splitFrom builds on split.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SapErpUtil {

    /**
     * Tabs act as commas, line breaks also separate pieces, and empty pieces are dropped. Example:
     * A,\tB\nC becomes A,,B\nC, then A, an empty piece and B\nC, and finally A, B, C.
     */
    public static String[] split(String s){
        if (StringUtils.isEmpty(s)){
            return null;
        }else {
            String replaced = s.replaceAll("\t", ",");
            List<String> trimmed = Arrays.stream(replaced.split(","))
                    .map(SapErpUtil::trim)
                    .collect(Collectors.toList());

            trimmed = splitList(trimmed, "\n");

            trimmed = splitList(trimmed, "\r");
            return trimmed.toArray(new String[0]);
        }
    }

    public static String[] splitFrom(String fromClause){
        String[] s = split(fromClause);
        if (null == s){
            return null;
        }else {
            // Each piece gets a leading space, so A becomes " A".
            return Arrays.stream(s).
                    map(x -> " " + x)
                    .toArray(String[]::new);
        }
    }

    public static String[] splitWhere(String whereClause){
        if (StringUtils.isEmpty(whereClause)){
            return null;
        }else {
            String replaced = whereClause.replaceAll("\t", " ");
            // The regex splits only where a comma is directly followed by a newline, and it
            // removes that comma; other commas stay inside the clause. Example: A = 1,\nB = 2
            // gives A = 1 and B = 2.
            List<String> trimmed = Arrays.stream(replaced.split(",\\n"))
                    .map(SapErpUtil::trim)
                    .collect(Collectors.toList());

            trimmed = splitList(trimmed, "\n");

            trimmed = splitList(trimmed, "\r");
            return trimmed.toArray(new String[0]);
        }
    }

    /**
     * Rewrites the array in place, putting one space on each side of every = outside quotes. No
     * space is added at the very start or end of a string. Example: A='x=y' becomes A = 'x=y'.
     */
    public void formatWhereString(String[] whereClauses){
        if (whereClauses != null) {
            // The flag drops to -1 at an opening quote and returns to 0 at the closing one,
            // because each toggle flips sign after use. A quote of one kind is ignored inside the
            // other kind. This state carries across array elements, so an unclosed quote affects
            // the next clause.
            int singleQuoteFlag = 0;
            int singleQuoteToggle = -1;
            int doubleQuoteToggle = -1;
            for (int i = 0; i < whereClauses.length; i++) {
                if (whereClauses[i] != null) {
                    StringBuilder formattedString = new StringBuilder();
                    for (int j = 0; j < whereClauses[i].length(); j++) {
                        char currentChar = whereClauses[i].charAt(j);
                        // 检查是否为'='且其左右两侧都有一个空格
                        if (currentChar == '=' && singleQuoteFlag == 0) {
                            // 检查左侧空格
                            if (j > 0 && whereClauses[i].charAt(j - 1) != ' ') {
                                formattedString.append(' ');
                            }
                            formattedString.append(currentChar);
                            // 检查右侧空格
                            if (j < whereClauses[i].length() - 1 && whereClauses[i].charAt(j + 1) != ' ') {
                                formattedString.append(' ');
                            }
                        } else {
                            if (currentChar == '\'' && doubleQuoteToggle == -1){
                                singleQuoteFlag += singleQuoteToggle;
                                singleQuoteToggle = -singleQuoteToggle;
                            }else if (currentChar == '\"' && singleQuoteToggle == -1){
                                singleQuoteFlag += doubleQuoteToggle;
                                doubleQuoteToggle = -doubleQuoteToggle;
                            }
                            formattedString.append(currentChar);
                        }
                    }
                    whereClauses[i] = formattedString.toString();
                }
            }
        }
    }

    /**
     * 将list中的字符串按照分隔符分割，并去除首尾空格
     * @param list 字符串列表
     * @param separator 分隔符
     * @return 分割后的字符串列表
     */
    public static List<String> splitList(List<String> list, String separator) {
        List<String> split = new ArrayList<>();
        for (String s : list) {
            if (StringUtils.isNotEmpty(s)) {
                // The separator is a regular expression, and the \n and \r used here match
                // literally. Null entries and empty pieces are dropped.
                String[] sSplit = s.split(separator);
                for (String ss : sSplit) {
                    if (StringUtils.isNotEmpty(ss)) {
                        split.add(trim(ss));
                    }
                }
            }
        }
        return split;
    }

    /**
     * 去除字符串首尾空格，null时返回null
     * @param s 待处理字符串
     * @return 处理后的字符串，如果s为null则返回null
     */
    public static String trim(String s) {
        return null == s ? null : s.trim();
    }
}
