package com.lorbenex.polars.bi.formula.spider.text;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.NUMTO;

/**
 * NUMTO for the spider formulas: the number in Chinese numerals, digit by digit when the flag is
 * true. A null number gives null and a null flag counts as false.
 */
@FunctionName(value = "spidernumto", isStatic = true)
public class SpiderNumto extends NUMTO {

    public SpiderNumto(RowExpression... arguments) {
        super(arguments);
    }
}
