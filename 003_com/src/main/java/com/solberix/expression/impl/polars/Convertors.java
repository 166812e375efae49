package com.solberix.expression.impl.polars;

import com.lorbenex.polars.spi.data.type.DataType;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.constant.Type;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns BI formula types and formula text into their Polars forms.
 */
public class Convertors {

    /**
     * A BI parameter written as $name$.
     */
    private static final Pattern BI_PARA = Pattern.compile("\\$([^${}\\s]+)\\$");

    private Convertors() {
    }

    /**
     * The nullable Polars type of a BI type.
     */
    public static DataType biToPolars(Type type) {
        return BlockMetaHelper.convert(type);
    }

    /**
     * The formula with every $name$ parameter written as the Polars reference ${name}. References
     * already written ${name} are kept.
     */
    public static String biToPolarsFormula(String formula) {
        if (formula == null) {
            return null;
        }
        Matcher matcher = BI_PARA.matcher(formula);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(buffer, Matcher.quoteReplacement("${" + matcher.group(1) + "}"));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }
}
