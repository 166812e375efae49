/*
 * Builds and splits AND chains of row expressions, using the registered FunctionTranslator's AND
 * function.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PredicateUtils {


    /**
     * An empty list gives constant true and a single element is returned as is. Longer lists fold
     * left, so [a, b, c] becomes and(and(a, b), c).
     */
    public static RowExpression conjunct(List<RowExpression> exprs) {
        if (exprs.isEmpty()) {
            return new ConstantExpression(true, DataTypes.BOOL);
        }
        if (exprs.size() == 1) {
            return exprs.get(0);
        }
        FunctionTranslator translator = FunctionTranslatorRegistry.getTranslator();
        RowExpression ret = exprs.get(0);
        for (int i = 1; i < exprs.size(); i++) {
            ret = translator.and(ret, exprs.get(i));
        }
        return ret;
    }

    public static List<RowExpression> decodeConjunctions(RowExpression expr) {
        List<RowExpression> ret = new ArrayList<>();
        decodeConjunctions(expr, ret);
        return ret;
    }


    /**
     * Compares class names rather than Class objects. Recursing into each AND argument flattens
     * and(and(a, b), c) back into [a, b, c] in order; any non-AND node is a leaf.
     */
    private static void decodeConjunctions(RowExpression rowExpression, List<RowExpression> result) {
        Class<? extends RowExpression> and = FunctionTranslatorRegistry.getTranslator().andClass();
        if (rowExpression.getClass().getName().equals(and.getName())) {
            Iterator iterator = ((CallFunction) rowExpression).getArguments().iterator();
            while (iterator.hasNext()) {
                RowExpression argument = (RowExpression) iterator.next();
                decodeConjunctions(argument, result);
            }
        } else {
            result.add(rowExpression);
        }
    }




}
