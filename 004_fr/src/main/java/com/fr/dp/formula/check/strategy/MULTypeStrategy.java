/*
 * Infers the type of binary multiplication, registered under "*".
 */
package com.fr.dp.formula.check.strategy;

import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.CheckTypeFactory;
import com.fr.dp.formula.check.strategy.annotation.CheckStrategy;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.exception.FunctionParameterIllegalException;

import java.util.List;

@CheckStrategy
public class MULTypeStrategy extends OperationsTypeStrategy {
    public MULTypeStrategy() {
        super("*");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {
        checkParasLength(functionName, paras);
        // Both operands must be numbers or null: INT * LONG gives LONG, any FLOAT, DOUBLE or
        // DECIMAL operand gives DOUBLE, and INT * null gives LONG because null has no type. A BOOL
        // or STRING operand throws.
        if (allNumber(paras)) {
            Type type = arithmeticResultType(paras);
            return CheckTypeFactory.create(type);
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Operator_Two_Number",
                functionName));

    }
}
