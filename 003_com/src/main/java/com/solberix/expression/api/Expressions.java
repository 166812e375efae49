package com.solberix.expression.api;

import com.solberix.constant.Type;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.parse.ExpressionParser;
import com.solberix.expression.impl.jep.JepExpressionCalculator;
import com.solberix.expression.impl.jep.JepExpressionParser;

import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.HashSet;

/**
 * Entry point to formulas: parsers, calculators and result types.
 */
public final class Expressions {

    /**
     * Parameters written as $name$.
     */
    private static final Pattern PARA = Pattern.compile("\\$[^$\\s]+\\$");

    private Expressions() {
    }

    public static ExpressionParser parser(String formula, Set<String> paras) {
        return new JepExpressionParser(formula, paras);
    }

    /**
     * A calculator for the formula. Parameters are the $name$ tokens of the formula; their types
     * come from typeFunction. expressionType names the formula dialect.
     */
    public static ExpressionCalculator calculator(String formula, Function<String, Type> typeFunction, String expressionType) {
        Set<String> paras = new HashSet<>();
        Matcher matcher = PARA.matcher(formula);
        while (matcher.find()) {
            paras.add(matcher.group());
        }
        return new JepExpressionCalculator(formula, paras, typeFunction);
    }

    /**
     * The type a formula of the given type produces; booleans are computed as numbers.
     */
    public static Type resultType(Type type) {
        return type == Type.Bool ? Type.Double : type;
    }
}
