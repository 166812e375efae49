/*
 * Cuts an error message down to its meaningful tail. It asks calculators in turn for a start index
 * and takes the substring from the first index returned. Calculators are kept in a TreeMap keyed
 * by simple class name, so they are tried in alphabetical order, not in registration order.
 */
package com.solberix.adapt.polars.exception.deal;

import com.solberix.adapt.polars.exception.deal.calculator.ErrorWrappersCalculator;
import com.solberix.adapt.polars.exception.deal.calculator.LastIndexCalculator;
import com.solberix.adapt.polars.exception.deal.calculator.PolarsErrorCodeCalculator;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

public class PolarsExceptionParser {

    private static final Map<String, LastIndexCalculator> rules = new TreeMap<>();

    static {
        register(PolarsErrorCodeCalculator.INSTANCE);
        register(ErrorWrappersCalculator.INSTANCE);
    }

    private static void register(LastIndexCalculator rule) {
        String ruleName = rule.getClass().getSimpleName();
        // Two calculators with the same simple name, even from different packages, are rejected
        // with IllegalArgumentException during class loading.
        if (rules.containsKey(ruleName)) {
            throw new IllegalArgumentException(String.format("register rule:[%s] repeat", ruleName));
        } else {
            rules.put(ruleName, rule);
        }
    }

    public static String parse(String errorMessage) {
        // When no rule applies the index is 0 and the message comes back whole.
        int startIndex = calculateStartIndex(errorMessage);
        return errorMessage.substring(startIndex);
    }

    private static int calculateStartIndex(String errorMessage) {
        // Alphabetical order tries ErrorWrappersCalculator before PolarsErrorCodeCalculator, so a
        // message holding both markers is cut just after the error-wrapper prefix.
        for (String ruleName : rules.keySet()) {
            LastIndexCalculator rule = rules.get(ruleName);
            Optional<Integer> startIndex = rule.calculate(errorMessage);
            if (startIndex.isPresent()) {
                // 计算到第一个就返回
                return startIndex.get();
            }
        }

        // 本什么都不做的规则,永远不会失败
        return 0;
    }
}
