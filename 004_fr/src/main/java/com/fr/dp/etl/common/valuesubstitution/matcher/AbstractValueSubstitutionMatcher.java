/*
 * Checks whether a single string value satisfies a boolean formula that each subclass supplies,
 * and hands replacement off to the result object. match gets a calculator from getCalculator,
 * binds the value to the one variable "$0$" (declared as STRING), and evaluates the formula as a
 * boolean. Calculators are cached per formula, variable names, types and component id. When
 * loading from the cache fails, the error is logged and a calculator is built directly instead.
 */
package com.fr.dp.etl.common.valuesubstitution.matcher;

import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.fr.dp.etl.common.valuesubstitution.result.ValueSubstitutionResult;
import com.fr.dp.formula.Expressions;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.polars.cache.ExpressionCalculatorKey;
import com.fr.dp.formula.polars.cache.FormulaCache;
import com.fr.dp.formula.polars.utils.FormulaResultTypes;
import com.fr.dp.log.DPLogger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public abstract class AbstractValueSubstitutionMatcher implements ValueSubstitutionMatcher {

    @Override
    public boolean match(String componentId, String value) {
        ExpressionCalculator matchCalculator = getCalculator(componentId, getFormula(), getKeyList(), getTypeList());
        // The name must be exactly the single key from getKeyList, because the calculator was
        // built with "$0$" typed as STRING.
        matchCalculator.addVariable("$0$", value);
        return matchCalculator.eval(FormulaResultTypes.bool());
    }

    @Override
    public String getSubstitutionValue(String componentId, ValueSubstitutionResult target, String originValue) {
        return target.getSubstitutionValue(originValue);
    }

    protected abstract String getFormula();

    private List<String> getKeyList() {
        //key: column names
        return Arrays.asList("$0$");
    }

    private List<String> getTypeList() {
        //column data types
        return Arrays.asList(Type.STRING.name());
    }

    protected ExpressionCalculator getCalculator(String componentId, String formula, List<String> keyList, List<String> typeList) {
        // Keys and types are joined with no separator, so the cache key here is made from "$0$",
        // "STRING", the formula and componentId. The same formula used by two components gets two
        // entries.
        ExpressionCalculatorKey key = ExpressionCalculatorKey.create(formula, String.join("", keyList),
                String.join("", typeList), componentId);
        Map<String, Type> typeMap = getTypeMap(keyList, typeList);
        try {
            return FormulaCache.getInstance().get(key, () -> Expressions.calculator(formula, typeMap));
        } catch (ExecutionException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // The calculator is rebuilt without the cache, so match still returns a result after
            // the failure has been logged.
            return Expressions.calculator(formula, typeMap);
        }
    }

    private Map<String, Type> getTypeMap(List<String> keyList, List<String> typeList) {
        // Pairs keyList[i] with typeList[i], so both lists must be the same length. A duplicate
        // key makes Collectors.toMap throw IllegalStateException, and an unknown type name makes
        // Type.valueOf throw IllegalArgumentException.
        return IntStream.range(0, keyList.size())
                .boxed()
                .collect(Collectors.toMap(i -> keyList.get(i), i -> Type.valueOf(typeList.get(i))));
    }
}
