/*
 * Keeps a static registry from expression classes to resolvers that may turn an expression into a
 * Calculator. tryCreate looks up the expression's exact runtime class, so subclasses of a
 * registered class are not matched.
 */
package com.lorbenex.polars.hihidata.data.formula;

import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HiCalculators {
    private static final Logger LOGGER = LoggerFactory.getLogger(HiCalculators.class);

    static final Map<Class<? extends RowExpression>, Function<RowExpression, Optional<Calculator>>> CALCULATOR_MAP = new HashMap<>();

    public static void register(Class<? extends RowExpression> origin, Function<RowExpression, Optional<Calculator>> resolver) {
        // Registering the same class again replaces its earlier resolver.
        CALCULATOR_MAP.put(origin, resolver);
    }

    public static Optional<Calculator> tryCreate(RowExpression expr) {
        if (!CALCULATOR_MAP.containsKey(expr.getClass())) {
            return Optional.empty();
        }
        try {
            Function<RowExpression, Optional<Calculator>> func = CALCULATOR_MAP.get(expr.getClass());
            return func.apply(expr);
        } catch (Exception e) {
            LOGGER.error("create calculator error", e);
            return Optional.empty();
        }
    }
}
