/*
 * Keeps a static registry from upper-cased function names to type strategies and dispatches checks
 * to it. Strategies add themselves from their constructors, so a name is found only once its
 * strategy has been instantiated. A later registration under the same name replaces the earlier
 * one.
 */
package com.fr.dp.formula.check.strategy;

import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.FunctionTypeStrategy;
import com.fr.dp.formula.exception.FormulaException;
import com.fr.locale.InterProviderFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FDLFormulaCheckUtil {
    private static final Map<String, FunctionTypeStrategy> FUNCTION_TYPE_STRATEGY_MAP = new HashMap<>();

    static void registerFunctionTypeStrategy(String functionName, FunctionTypeStrategy functionTypeStrategy) {
        FUNCTION_TYPE_STRATEGY_MAP.put(functionName, functionTypeStrategy);
    }

    /**
     * 函数校验
     *
     * @param functionName 函数名
     * @param paras        参数Checktype
     */
    public static CheckType checkFormulaType(String functionName, List<CheckType> paras) {
        // Upper-cases the name to match how strategies register, so "sum" and "SUM" reach the same
        // strategy.
        FunctionTypeStrategy functionTypeStrategy = FUNCTION_TYPE_STRATEGY_MAP.get(functionName.toUpperCase());
        if (functionTypeStrategy == null) {
            // An unknown name throws a FormulaException whose localised message includes the name
            // as written.
            throw new FormulaException(InterProviderFactory.getProvider()
                    .getLocText("FDL_Common_Formula_Not_Found", new String[]{functionName}));
        }
        // The name as written, not the upper-cased key, is passed on, so the strategy's error
        // messages show the user's spelling.
        return functionTypeStrategy.process(functionName, paras);
    }
}
