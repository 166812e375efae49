/*
 * Evaluates a formula for one row. apply builds a map from parameter name to Type out of the
 * entity's parallel key and type lists, then fetches a compiled calculator from FormulaCache,
 * compiling one on a miss. It binds each parameter's value and evaluates with the result type
 * chosen by the subclass. Values come from four typed lists, each consumed in parameter order, so
 * every list must hold exactly the values of its type group in the same order as paramKeys.
 */
package com.fr.dp.etl.common.addcolumn.function;

import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.calculate.result.ResultType;
import com.fr.dp.etl.common.addcolumn.AddColumnEntity;
import com.fr.dp.formula.Expressions;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.polars.cache.ExpressionCalculatorKey;
import com.fr.dp.formula.polars.cache.FormulaCache;
import com.fr.dp.log.DPLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;

public abstract class AddColumnFunction<E> implements Function<AddColumnEntity, E> {
    @Override
    public E apply(AddColumnEntity addColumnEntity) {
        String formula = addColumnEntity.getFormula();
        String componentId = addColumnEntity.getComponentId();
        List<String> paramKeys = addColumnEntity.getParamKeys();
        List<String> paramTypes = addColumnEntity.getParamTypes();
        // Each iterator advances once per parameter of its group. For example, keys $0$:INT,
        // $1$:STRING, $2$:LONG take numbers[0], strings[0], then numbers[1]. A list that runs
        // short makes next() throw NoSuchElementException.
        Iterator<Date> dateIt = addColumnEntity.getDates().iterator();
        Iterator<Number> numberIt = addColumnEntity.getNumbers().iterator();
        Iterator<Boolean> booleanIt = addColumnEntity.getBooleans().iterator();
        Iterator<String> stringIt = addColumnEntity.getStrings().iterator();
        Map<String, Type> typeMaps = new HashMap<>();
        for (int i = 0; i < paramKeys.size(); i++) {
            // Each entry of paramTypes must be a Type constant name; Type.valueOf throws
            // IllegalArgumentException for any other string.
            typeMaps.put(paramKeys.get(i), Type.valueOf(paramTypes.get(i)));
        }
        ExpressionCalculator calculator;
        try {
            // The key joins the keys and types without separators and adds the component id, so
            // the same formula in another component gets its own calculator.
            ExpressionCalculatorKey key = ExpressionCalculatorKey.create(formula, String.join("", paramKeys), String.join("", paramTypes), componentId);
            calculator = FormulaCache.getInstance().get(key, () -> Expressions.calculator(formula, typeMaps));
        } catch (ExecutionException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            calculator = Expressions.calculator(formula, typeMaps);
        }
        // A cached calculator can be reached by concurrent calls, so binding the variables and
        // evaluating happen under its lock; this keeps one row's values from mixing with
        // another's.
        synchronized (calculator) {
            for (String keyName : paramKeys) {
                Type type = typeMaps.get(keyName);
                switch (type) {
                    case DATE:
                    case TIME:
                    case TIMESTAMP:
                        calculator.addVariable(keyName, dateIt.next());
                        break;
                    case INT:
                    case FLOAT:
                    case LONG:
                    case DECIMAL:
                    case DOUBLE:
                        calculator.addVariable(keyName, numberIt.next());
                        break;
                    case BOOL:
                        calculator.addVariable(keyName, booleanIt.next());
                        break;
                    case STRING:
                        calculator.addVariable(keyName, stringIt.next());
                        break;
                }
            }
            return calculator.eval(this.getResultType());
        }
    }

    /**
     * Sets the Java type of eval's result, and so the type apply returns.
     */
    abstract ResultType<E> getResultType();
}
