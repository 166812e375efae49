/*
 * parse scans the formula once, copying quoted strings and $…$ parameters whole so that nothing
 * inside them is taken for a call. It rewrites each aggregate call through addAggregation, which
 * builds a DisaggregateFormulaProjection of the call's first argument and wraps it in an
 * AggregateBasicFunctionProjection under a fresh key. That row projection holds only the
 * parameters the argument mentions. matchingParenthesis and splitArguments find the call's text.
 * The aggregations map is never cleared, so a second parse on the same parser adds to the first
 * one's aggregations.
 */
package com.solberix.direct.impl.executor.refactoring;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.solberix.direct.expression.impl.AggFunctionHelper;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.selector.helper.function.AggFunctionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits a row formula that calls aggregate functions into the aggregations and a formula over
 * them. Each aggregate call, for example SUM($0$ * $1$), becomes an aggregation of the row formula
 * of its argument, and the call is replaced by a new parameter bound to that aggregation. A formula
 * that is a single aggregate call becomes that aggregation.
 */
public class DefaultAggFormulaProjectionParser {

    /**
     * Key of the percentile level in an aggregation's parameter map.
     */
    private static final String PERCENTILE = "percentile";

    private final DisaggregateFormulaProjection projection;
    /**
     * Insertion order follows the calls in the formula, and the keys are the parameters that
     * replace those calls.
     */
    private final Map<String, AggregateProjection> aggregations = new LinkedHashMap<>();

    public DefaultAggFormulaProjectionParser(DisaggregateFormulaProjection projection) {
        this.projection = projection;
    }

    public Projection parse() {
        String formula = projection.getFormula();
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < formula.length()) {
            char c = formula.charAt(i);
            // Quoted text is copied unchanged, so an aggregate name inside a string is not treated
            // as a call.
            if (c == '"' || c == '\'') {
                int end = skipString(formula, i);
                result.append(formula, i, end);
                i = end;
            } else if (c == '$') {
                int end = formula.indexOf('$', i + 1);
                // An unclosed $ copies the rest of the formula.
                end = end < 0 ? formula.length() : end + 1;
                result.append(formula, i, end);
                i = end;
            } else if (Character.isLetter(c) || c == '_') {
                int end = i;
                while (end < formula.length() && (Character.isLetterOrDigit(formula.charAt(end)) || formula.charAt(end) == '_')) {
                    end++;
                }
                String name = formula.substring(i, end);
                int open = end;
                // Whitespace between the name and the parenthesis is allowed, so SUM ($0$) is
                // still a call.
                while (open < formula.length() && Character.isWhitespace(formula.charAt(open))) {
                    open++;
                }
                // Only aggregate names followed by ( are replaced. Any other name is copied and
                // the scan goes on inside its parentheses, so f(SUM($0$)) with a non-aggregate f
                // becomes f($agg0$). The text of an aggregate call is taken whole, so any call
                // nested in its argument stays in the row formula.
                if (open < formula.length() && formula.charAt(open) == '(' && AggFunctionHelper.isAggFunction(name)) {
                    int close = matchingParenthesis(formula, open);
                    String key = addAggregation(name, formula.substring(open + 1, close));
                    result.append(key);
                    i = close + 1;
                } else {
                    result.append(name);
                    i = end;
                }
            } else {
                result.append(c);
                i++;
            }
        }
        String newFormula = result.toString().trim();
        // A formula that is only one call, such as SUM($0$) giving $agg0$, becomes that
        // aggregation itself, rebuilt with this projection's type and alias. The cast holds
        // because addAggregation only stores AggregateBasicFunctionProjection.
        if (aggregations.size() == 1 && aggregations.containsKey(newFormula)) {
            AggregateBasicFunctionProjection single = (AggregateBasicFunctionProjection) aggregations.get(newFormula);
            return new AggregateBasicFunctionProjection(single.getFunction(), single.getProjection(),
                    projection.getType(), projection.getAlias(), single.getParaMap());
        }
        // Otherwise SUM($0$) / COUNT($1$) becomes $agg0$ / $agg1$, with both aggregations as its
        // parameters.
        return new AggregateFormulaProjection(newFormula, aggregations, projection.getType(), projection.getAlias());
    }

    /**
     * Binds a new parameter to the aggregation of the call's argument; returns the parameter.
     */
    private String addAggregation(String functionName, String argumentText) {
        BasicAggregateFunction function = AggFunctionManager.INSTANCE.getAggFunction(functionName);
        List<String> arguments = splitArguments(argumentText);
        // Only the first argument becomes the row formula; an empty call such as COUNT() gives an
        // empty formula.
        String argument = arguments.isEmpty() ? "" : arguments.get(0).trim();
        Map<String, DisaggregateProjection> paras = new HashMap<>();
        projection.getParas().forEach((key, para) -> {
            // A parameter goes to the row projection when its key appears in the argument text, so
            // $0$ * $1$ takes both.
            if (argument.contains(key)) {
                paras.put(key, para);
            }
        });
        Map<String, Object> paraMap = new HashMap<>();
        if (function == BasicAggregateFunction.PERCENTILE && arguments.size() > 1) {
            // The second argument is the level: for a percentile call with $0$ and 0.9, 0.9 is
            // stored. Text that is not a number makes Double.valueOf throw NumberFormatException.
            paraMap.put(PERCENTILE, Double.valueOf(arguments.get(1).trim()));
        }
        Type type = typeOf(function, argument);
        // The row projection gets the same type as the aggregation and no alias.
        DisaggregateFormulaProjection row = new DisaggregateFormulaProjection(argument, paras, type, null);
        String key = newKey();
        aggregations.put(key, new AggregateBasicFunctionProjection(function, row, type, null,
                paraMap.isEmpty() ? Collections.emptyMap() : paraMap));
        return key;
    }

    /**
     * Counts are whole numbers; the largest and smallest of a lone parameter keep its type; the
     * other aggregations are numbers.
     */
    private Type typeOf(BasicAggregateFunction function, String argument) {
        if (AggFunctionManager.INSTANCE.isCountAgg(function)) {
            return Type.Long;
        }
        // Only an argument that is exactly one parameter key keeps its type: MAX($0$) takes the
        // type of $0$, while MAX($0$ + 1) is Double.
        if ((function == BasicAggregateFunction.MAX || function == BasicAggregateFunction.MIN)
                && projection.getParas().containsKey(argument)) {
            return projection.getParas().get(argument).getType();
        }
        return Type.Double;
    }

    private String newKey() {
        // Counting starts at the number of aggregations so far and skips any key already held by a
        // parameter or an aggregation, so with a parameter named $agg0$ the first call gets
        // $agg1$.
        int index = aggregations.size();
        String key;
        do {
            key = "$agg" + index++ + "$";
        } while (projection.getParas().containsKey(key) || aggregations.containsKey(key));
        return key;
    }

    private static int skipString(String formula, int start) {
        char quote = formula.charAt(start);
        int i = start + 1;
        while (i < formula.length()) {
            char c = formula.charAt(i);
            // A backslash skips the next character, so an escaped quote does not end the string.
            if (c == '\\') {
                i += 2;
                continue;
            }
            if (c == quote) {
                return i + 1;
            }
            i++;
        }
        return formula.length();
    }

    private static int matchingParenthesis(String formula, int open) {
        // The scan starts on the opening parenthesis, so depth reaches 1 there and the match is
        // where it falls back to 0; parentheses inside strings and parameters are skipped.
        int depth = 0;
        int i = open;
        while (i < formula.length()) {
            char c = formula.charAt(i);
            if (c == '"' || c == '\'') {
                i = skipString(formula, i);
                continue;
            }
            if (c == '$') {
                int end = formula.indexOf('$', i + 1);
                i = end < 0 ? formula.length() : end + 1;
                continue;
            }
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
                if (depth == 0) {
                    return i;
                }
            }
            i++;
        }
        throw new IllegalArgumentException("Unbalanced parenthesis in formula: " + formula);
    }

    /**
     * The arguments of a call, split at the commas outside nested calls, strings and parameters.
     */
    private static List<String> splitArguments(String text) {
        List<String> arguments = new ArrayList<>();
        int depth = 0;
        int start = 0;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '"' || c == '\'') {
                i = skipString(text, i);
                continue;
            }
            if (c == '$') {
                int end = text.indexOf('$', i + 1);
                i = end < 0 ? text.length() : end + 1;
                continue;
            }
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                arguments.add(text.substring(start, i));
                start = i + 1;
            }
            i++;
        }
        // Empty text gives no arguments, while a trailing comma keeps an empty last argument: a,
        // gives a and an empty string.
        if (start < text.length() || !arguments.isEmpty()) {
            arguments.add(text.substring(start));
        }
        return arguments;
    }
}
