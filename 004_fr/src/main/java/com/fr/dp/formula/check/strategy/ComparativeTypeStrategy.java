/*
 * Infers the type of the binary comparison operators, which yield BOOL when both operands fall
 * into one type family.
 */
package com.fr.dp.formula.check.strategy;

import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.CheckTypeFactory;
import com.fr.dp.formula.check.strategy.annotation.CheckStrategy;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.exception.FunctionParameterIllegalException;

import java.util.List;

@CheckStrategy
public class ComparativeTypeStrategy extends OperationsTypeStrategy {
    public ComparativeTypeStrategy() {
        super(">", ">=", "<", "<=", "=", "!=", "==");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {
        checkParasLength(functionName, paras);
        // The families are number, bool, string and date, and a null operand fits each, so INT
        // compared with null passes while INT with STRING throws.
        if (isSameType(paras)) {
            return CheckTypeFactory.create(Type.BOOL);
        } else {
            throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Operator_All_Same", functionName));
        }

    }
}
