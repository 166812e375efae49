/*
 * Infers the type of unary "!", which takes exactly one operand.
 */
package com.fr.dp.formula.check.strategy;

import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.CheckTypeFactory;
import com.fr.dp.formula.check.strategy.annotation.CheckStrategy;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.exception.FunctionParameterIllegalException;

import java.util.List;

@CheckStrategy
public class NotTypeStrategy extends FunctionNameTypeStrategy {

    public NotTypeStrategy() {
        super("!");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) {
        // The single operand may be a bool, a number or null; any other count or type throws. The
        // result is BOOL even for a numeric operand, e.g. !INT gives BOOL.
        if (paras.size() == 1 && isBoolOrNumber(paras.get(0))) {
            return CheckTypeFactory.create(Type.BOOL);
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Bool_Or_Number",
                functionName));
    }
}
