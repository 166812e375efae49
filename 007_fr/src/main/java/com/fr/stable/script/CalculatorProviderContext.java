package com.fr.stable.script;

import com.fr.script.Calculator;
import com.fr.stable.FormulaProvider;

/**
 * Calculator and value conversion used where no calculator is at hand.
 */
public class CalculatorProviderContext {

    /**
     * Turns a computed result into the plain value a function gets.
     */
    public interface ValueConverter {

        Object result2Value(Object result);
    }

    private static final ValueConverter DEFAULT_CONVERTER = new ValueConverter() {
        @Override
        public Object result2Value(Object result) {
            return result instanceof FormulaProvider ? ((FormulaProvider) result).getResult() : result;
        }
    };

    private static volatile ValueConverter valueConverter = DEFAULT_CONVERTER;

    private CalculatorProviderContext() {
    }

    /**
     * A new calculator with the default name spaces.
     */
    public static CalculatorProvider getCalculatorProvider() {
        return Calculator.createCalculator();
    }

    public static ValueConverter getValueConverter() {
        return valueConverter;
    }

    public static void setValueConverter(ValueConverter converter) {
        valueConverter = converter == null ? DEFAULT_CONVERTER : converter;
    }
}
