package com.solberix.direct.formula.check.verifier.type;

import com.solberix.direct.expression.impl.ExpressionManager;
import com.solberix.expression.api.field.CheckField;
import com.solberix.expression.impl.field.result.CheckType;

/**
 * The type of a formula field in the direct dialect, booleans kept as such.
 */
public class CheckFieldTypeVisitorV2 implements CheckField.Visitor<CheckType> {

    @Override
    public CheckType visitFormula(CheckField field) {
        return new CheckType(ExpressionManager.INSTANCE.resultTypeOrigin(field));
    }
}
