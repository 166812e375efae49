/*
 * Wraps identifiers in a dialect's opening and closing quote characters, either one at a time, as
 * a list in the same order, or joined with commas. For example, getQuoteStr("id", "[", "]") gives
 * "[id]".
 */
package com.fr.plugin.dp.datasource.dialect.utils;

import com.fr.common.annotations.Open;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.stream.Collectors;

@Open
public class QuoteUtils {
    public static String joinColumns(List<String> columns, String openCharacter, String closingCharacter) {

        return StringUtils.join(quoteColumns(columns, openCharacter, closingCharacter), ",");
    }

    public static List<String> quoteColumns(List<String> columns, String openCharacter, String closingCharacter) {
        return columns.stream().map(column -> getQuoteStr(column, openCharacter, closingCharacter)).collect(Collectors.toList());
    }

    public static String getQuoteStr(String str, String openCharacter, String closingCharacter) {
        return String.format("%s%s%s", openCharacter, str, closingCharacter);
    }
}
