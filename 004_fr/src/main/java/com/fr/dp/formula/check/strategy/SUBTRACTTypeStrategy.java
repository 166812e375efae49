/*
 * Infers the type of binary subtraction, registered under "-".
 */
package com.fr.dp.formula.check.strategy;

import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.CheckTypeFactory;
import com.fr.dp.formula.check.strategy.annotation.CheckStrategy;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.exception.FunctionParameterIllegalException;

import java.util.List;

@CheckStrategy
public class SUBTRACTTypeStrategy extends OperationsTypeStrategy {

    public SUBTRACTTypeStrategy() {
        super("-");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {
        checkParasLength(functionName, paras);
        // Each operand must be a number, date, bool or null; a STRING operand falls through to the
        // error below.
        if (paras.stream().allMatch(type -> isNumber(type) || isDate(type) || isBool(type))) {
            // Checked first, so number minus date throws. Because null counts as both number and
            // date, null - DATE and null - null also throw here.
            if (isNumber(paras.get(0)) && isDate(paras.get(1))) {
                throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Sub_Number_Date"));
            } else if (isNumber(paras.get(1)) && isDate(paras.get(0))) {
                return CheckTypeFactory.create(Type.TIMESTAMP);
            } else if (allNumber(paras)) {
                Type type = arithmeticResultType(paras);
                return CheckTypeFactory.create(type);
            } else {
                // The remaining mixes land here as DOUBLE, e.g. DATE - DATE, BOOL - INT or BOOL -
                // BOOL.
                return CheckTypeFactory.create(Type.DOUBLE);
            }
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Sub_Text"));
    }
}
