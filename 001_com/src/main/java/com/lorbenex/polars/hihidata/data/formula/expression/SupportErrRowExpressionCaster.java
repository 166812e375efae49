/*
 * Casts row expressions to errable and user-defined target types on top of the default caster. An
 * errable target is reached in two steps: the source is first cast to the target's inner type
 * through this same visitor, then the result is wrapped in a Cast2Errable call. A user-defined
 * target is handed to the castFrom of its type foundation.
 */
package com.lorbenex.polars.hihidata.data.formula.expression;

import com.lorbenex.polars.core.type.TypeFoundations;
import com.lorbenex.polars.formula.compiler.expression.DefaultRowExpressionsCaster;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast.Cast2Errable;
import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;

public class SupportErrRowExpressionCaster extends DefaultRowExpressionsCaster implements HiDataTypeVisitor<RowExpression, RowExpression> {
    @Override
    public RowExpression visitErrable(SupportErrorDataType destType, RowExpression source) {
        RowExpression innerCastExpression = destType.getInnerDataType().accept(this, source);
        // Identity here means the inner cast changed nothing. A source that is already errable
        // then needs no wrapper, which avoids a redundant Cast2Errable call.
        if (source.getType().isErrable() && innerCastExpression == source) {
            return source;
        }
        return RowExpressions.call(Cast2Errable.FUNCTION_NAME, innerCastExpression);
    }

    @Override
    public RowExpression visitUserDefine(UserDefineType udfType, RowExpression source) {
        return TypeFoundations.foundation(udfType.toUDF()).castFrom(source, udfType);
    }
}
