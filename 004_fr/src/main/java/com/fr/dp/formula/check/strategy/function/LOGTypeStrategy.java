/*
 * Checks LOG and TRUNC calls: one or two number parameters. The result is LONG only for TRUNC with
 * one parameter, and DOUBLE in every other accepted case.
 */
package com.fr.dp.formula.check.strategy.function;

import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.CheckTypeFactory;
import com.fr.dp.formula.check.strategy.FunctionNameTypeStrategy;
import com.fr.dp.formula.check.strategy.annotation.CheckStrategy;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.exception.FunctionParameterIllegalException;
import com.fr.dp.util.StringUtils;

import java.util.List;

/**
 * 函数返回值类型策略 针对LOG和TRUNC这两个函数
 *
 */
@CheckStrategy
public class LOGTypeStrategy extends FunctionNameTypeStrategy {

    public LOGTypeStrategy() {

        super("LOG", "TRUNC");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        if ((paras.size() == 1 || paras.size() == 2) && allNumber(paras)) {

            // The name test ignores case, so trunc and Trunc take this path too: TRUNC(x) gives
            // LONG, while TRUNC(x, 2) and LOG(x) give DOUBLE.
            if (StringUtils.equalsIgnoreCase("TRUNC", functionName) && paras.size() == 1) {

                return CheckTypeFactory.create(Type.LONG);
            }

            return CheckTypeFactory.create(Type.DOUBLE);
        }

        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_One_Or_Two_Number", functionName));
    }
}
