/*
 * Infers the type of binary division, registered under "/".
 */
package com.fr.dp.formula.check.strategy;

import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.CheckTypeFactory;
import com.fr.dp.formula.check.strategy.annotation.CheckStrategy;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.exception.FunctionParameterIllegalException;

import java.util.List;

@CheckStrategy
public class DIVTypeStrategy extends OperationsTypeStrategy {

    public DIVTypeStrategy() {
        super("/");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {
        checkParasLength(functionName, paras);
        // The result is always DOUBLE, so INT / INT is typed DOUBLE rather than LONG as INT * INT
        // would be; null operands count as numbers.
        if (allNumber(paras)) {
            return CheckTypeFactory.create(Type.DOUBLE);
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Operator_Two_Number",
                functionName));

    }
}
