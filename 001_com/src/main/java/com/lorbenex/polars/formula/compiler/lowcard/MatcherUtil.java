/*
 * Recognises the operand shapes that low-cardinality rewrites accept by peeling wrapper
 * expressions recursively until a field reference or a constant is reached. Each method returns
 * the matched field reference or string constant, or null when the shape does not fit, so callers
 * test for null. The methods differ in which wrappers they peel and which field types they allow.
 * The string-field variant allows only string fields. The general and extended variants also allow
 * int fields and a CAST whose result is a string, and the extended variant also unwraps a
 * SplitRowExpression.
 */
package com.lorbenex.polars.formula.compiler.lowcard;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.SplitRowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Nullable;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2String;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.CAST;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

public class MatcherUtil {

    /**
     * Peels Cast2Nullable and Cast2String, then accepts a low-card field only if its data type is
     * string.
     */
    public static InputReferenceExpression matchLowCardStringField(RowExpression origin) {
        InputReferenceExpression expr;
        if ((origin instanceof Cast2Nullable)
                || (origin instanceof Cast2String)
        ) {
            PolarsScalarFunction func = (PolarsScalarFunction) origin;
            // Only the wrapper's first argument is followed; any further arguments are ignored.
            RowExpression e = func.getArguments().get(0);
            expr = matchLowCardStringField(e);
        } else if (origin.getClass() == InputReferenceExpression.class) {
            expr = FieldTypes.isLowCard(origin.getFieldType())
                    && DataTypes.isString(origin.getType()) ? (InputReferenceExpression) origin : null;
        } else {
            expr = null;
        }
        return expr;
    }

    /**
     * Peels the same casts and returns a string-typed constant's value as a UTF8String; any other
     * shape gives null.
     */
    public static UTF8String matchConstString(RowExpression origin) {
        UTF8String ret;
        if ((origin instanceof Cast2Nullable)
                || (origin instanceof Cast2String)
        ) {
            PolarsScalarFunction func = (PolarsScalarFunction) origin;
            RowExpression e = func.getArguments().get(0);
            ret = matchConstString(e);
        } else if (origin instanceof ConstantExpression) {
            ret = DataTypes.isString(origin.getType()) ? UTF8String.fromString(
                    (String) ((ConstantExpression) origin).getValue()
            ) : null;
        } else {
            ret = null;
        }
        return ret;
    }

    public static InputReferenceExpression matchLowCardField(RowExpression origin) {
        InputReferenceExpression expr;
        // CAST is peeled only when its result type is string: CAST-to-string(intField) reaches
        // intField, which is accepted if it is low-card.
        if ((origin instanceof Cast2Nullable)
                || (origin instanceof Cast2String)
                || (origin instanceof CAST && DataTypes.isString(origin.getType()))
        ) {
            PolarsScalarFunction func = (PolarsScalarFunction) origin;
            RowExpression e = func.getArguments().get(0);
            expr = matchLowCardField(e);
        } else if (origin.getClass() == InputReferenceExpression.class) {
            expr = FieldTypes.isLowCard(origin.getFieldType())
                    && (DataTypes.isString(origin.getType())
                    || DataTypes.isInt(origin.getType())) ? (InputReferenceExpression) origin : null;
        } else {
            expr = null;
        }
        return expr;
    }

    /**
     * Same rules as matchLowCardField, with split expressions also unwrapped.
     */
    public static InputReferenceExpression matchLowCardFieldExtend(RowExpression origin) {
        InputReferenceExpression expr;
        if (origin instanceof SplitRowExpression) {
            SplitRowExpression s = (SplitRowExpression) origin;
            // A split expression is replaced by the expression it was split from before any other
            // test.
            return matchLowCardFieldExtend(s.getOriginalExpression());
        }
        if ((origin instanceof Cast2Nullable)
                || (origin instanceof Cast2String)
                || (origin instanceof CAST && DataTypes.isString(origin.getType()))
        ) {
            PolarsScalarFunction func = (PolarsScalarFunction) origin;
            RowExpression e = func.getArguments().get(0);
            expr = matchLowCardFieldExtend(e);
        } else if (origin.getClass() == InputReferenceExpression.class) {
            expr = FieldTypes.isLowCard(origin.getFieldType())
                    && (DataTypes.isString(origin.getType())
                    || DataTypes.isInt(origin.getType())) ? (InputReferenceExpression) origin : null;
        } else {
            expr = null;
        }
        return expr;
    }

}
