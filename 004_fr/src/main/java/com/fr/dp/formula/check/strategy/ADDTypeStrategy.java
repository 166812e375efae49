/*
 * Infers the type of the binary + operator, which it registers under when constructed.
 */
package com.fr.dp.formula.check.strategy;

import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.CheckTypeFactory;
import com.fr.dp.formula.check.strategy.annotation.CheckStrategy;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.exception.FunctionParameterIllegalException;

import java.util.List;

@CheckStrategy
public class ADDTypeStrategy extends OperationsTypeStrategy {
    public ADDTypeStrategy() {
        super("+");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {
        checkParasLength(functionName, paras);
        // Two dates are rejected. isDate counts null as a date, so null + null or DATE + null also
        // fails here.
        if(allDate(paras)){
            throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Date_Plus_Date"));
        }
        // Any non-null string makes the result STRING, e.g. STRING + INT; nulls are filtered first
        // because isString counts them.
        if (hasString(paras)) {
            return CheckTypeFactory.create(Type.STRING);
        }
        // No operand is a non-null string here, so a date with a number gives TIMESTAMP; since
        // null counts as a date, INT + null also gives TIMESTAMP.
        if (paras.stream().anyMatch(this::isDate)) {
            return CheckTypeFactory.create(Type.TIMESTAMP);
        }
        // Numbers and bools get the arithmetic type, e.g. INT + BOOL gives LONG and INT + FLOAT
        // gives DOUBLE.
        return CheckTypeFactory.create(arithmeticResultType(paras));
    }

    protected boolean hasString(List<CheckType> types) {
        return types.stream().filter(type -> !type.isNull()).anyMatch(this::isString);
    }
}
