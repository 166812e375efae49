/*
 * Registers the existing IN function under the name spiderin and adds no behaviour of its own
 * beyond passing the arguments on.
 */
package com.lorbenex.polars.bi.formula.spider.logic;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.IN;

/**
 * @description: 以 spiderin 为名注册的 IN 函数
 */

@FunctionName(value = "spiderin",isStatic = true)
public class SpiderIN extends IN {

    public SpiderIN(RowExpression... args) {
        super(args);
    }
}
