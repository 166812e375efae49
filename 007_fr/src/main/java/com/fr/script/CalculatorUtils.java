/*
 * Lists the cells a formula string refers to. The text is parsed with the current calculator
 * provider, and when the result is a Tiny its tree is walked with a ColumnRowHunter that collects
 * the cell references.
 */
package com.fr.script;

import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProviderContext;
import com.fr.stable.script.Expression;
import com.fr.stable.script.Tiny;
import com.fr.third.antlr.ANTLRException;

/**
 * 计算实用工具
 */
public class CalculatorUtils {

    private CalculatorUtils() {}

    /**
     * 获取到right里面对应的单元格
     *
     * @param right 字符串
     * @return 相关的单元格
     * @throws ANTLRException 抛出解析异常
     */
    public static com.fr.stable.ColumnRow[] relatedColumnRowArray(String right) throws ANTLRException {
        Expression p = CalculatorProviderContext.getCalculatorProvider().parse(right);
        // A null parse result yields an empty array rather than null.
        if (p == null) {
            return new com.fr.stable.ColumnRow[0];
        }
        ColumnRowHunter columnrow = new ColumnRowHunter();
        if (p instanceof Tiny) {
            ((Tiny) p).traversal4Tiny(columnrow);
        }

        return columnrow.getColumnRowBooty();
    }
}
