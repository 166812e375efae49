package com.fr.dp.formula.check.strategy;

import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.exception.FunctionParameterIllegalException;

import java.util.List;

public abstract class OperationsTypeStrategy extends FunctionNameTypeStrategy {
    public OperationsTypeStrategy(String... functionNames) {
        super(functionNames);
    }

    /**
     * Binary operators need exactly two operands. This message is built directly, not localized.
     */
    protected void checkParasLength(String functionName, List<CheckType> paras) {
        if (paras.size() != 2) {
            throw new FunctionParameterIllegalException(functionName + " paras size is " + paras.size() + " ! ");
        }
    }

    /**
     * Returns DOUBLE if any operand is FLOAT, DOUBLE or DECIMAL, otherwise LONG. Null operands have no type
     * and are skipped, so INT and FLOAT give DOUBLE.
     */
    protected Type arithmeticResultType(List<CheckType> paras) {
        for (CheckType para : paras) {
            Type type = para.getType();
            if (type == com.fr.dp.formula.contanst.Type.FLOAT || type == com.fr.dp.formula.contanst.Type.DOUBLE
                    || type == com.fr.dp.formula.contanst.Type.DECIMAL) {
                return Type.DOUBLE;
            }
        }
        return Type.LONG;
    }
}
