/*
 * Works out the result type of IF from its three parameters. The first must be boolean. Any branch
 * that isNull reports is dropped, so a null branch takes on the type of the other one. When both
 * branches remain they must share a category, and that category picks a fixed result type.
 */
package com.fr.dp.formula.check.strategy.function;

import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.CheckTypeFactory;
import com.fr.dp.formula.check.strategy.FunctionNameTypeStrategy;
import com.fr.dp.formula.check.strategy.annotation.CheckStrategy;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.exception.FunctionParameterIllegalException;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 函数返回值类型策略 针对函数IF
 *
 */
@CheckStrategy
public class IFTypeStrategy extends FunctionNameTypeStrategy {

    public IFTypeStrategy() {

        super("IF");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        if (paras.size() == 3) {

            // A non-boolean condition gets its own message, separate from the wrong-count message
            // at the end.
            if (!isBool(paras.get(0))) {
                throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_One_Bool", functionName));
            }

            // Starting at index 1 skips the condition, so only the two branches are collected.
            List<CheckType> waitCheck = IntStream.range(1, paras.size()).
                    mapToObj(paras::get).filter(checkType -> !checkType.isNull()).collect(Collectors.toList());
            if (waitCheck.isEmpty()) {

                throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Return_All_Null", functionName));
            } else if (waitCheck.size() == 1) {

                // The remaining branch's own CheckType is returned unchanged: IF(cond, 5, null)
                // reports whatever type the 5 was given, not a widened one.
                return waitCheck.get(0);
            } else {

                if (allNumber(waitCheck)) {

                    // Any two numbers widen to DOUBLE, even when both are integers.
                    return CheckTypeFactory.create(Type.DOUBLE);
                } else if (allDate(waitCheck)) {

                    return CheckTypeFactory.create(Type.TIMESTAMP);
                } else if (allString(waitCheck)) {

                    return CheckTypeFactory.create(Type.STRING);
                } else if (allBool(waitCheck)) {

                    return CheckTypeFactory.create(Type.BOOL);
                } else {

                    throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Return_All_Same", functionName));
                }
            }
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Bool_Two_Any", functionName));
    }
}
