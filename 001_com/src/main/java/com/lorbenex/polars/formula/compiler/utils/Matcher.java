/*
 * Recognises constants and field references hidden under implicit cast wrappers. Each method peels
 * a fixed set of casts recursively through the wrapper's first argument and returns the constant
 * value or field reference it finds. It returns null when the shape or type does not fit.
 * matchLowCardField builds on matchField and adds a low-card test on the result.
 */
package com.lorbenex.polars.formula.compiler.utils;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Bool;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Double;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Nullable;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2String;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

public class Matcher {

    /**
     * 表达式是否为double常量,支持自动包装cast的情况
     */

    public static Double matchConstDouble(RowExpression origin) {
        // Peels Cast2Nullable and Cast2Double; only a constant whose data type is double yields a
        // value.
        Double ret;
        if ((origin instanceof Cast2Nullable)
                || (origin instanceof Cast2Double)
        ) {
            PolarsScalarFunction func = (PolarsScalarFunction) origin;
            RowExpression e = func.getArguments().get(0);
            ret = matchConstDouble(e);
        } else if (origin instanceof ConstantExpression) {
            // The constant's raw value is cast directly to Double.
            ret = DataTypes.isDouble(origin.getType()) ? (Double) ((ConstantExpression) origin).getValue() : null;
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Peels Cast2Nullable and Cast2Bool and returns the value of a bool-typed constant, or null.
     */
    public static Boolean matchConstBoolean(RowExpression origin) {
        Boolean ret;
        if ((origin instanceof Cast2Nullable)
                || (origin instanceof Cast2Bool)
        ) {
            PolarsScalarFunction func = (PolarsScalarFunction) origin;
            RowExpression e = func.getArguments().get(0);
            ret = matchConstBoolean(e);
        } else if (origin instanceof ConstantExpression) {
            ret = DataTypes.isBool(origin.getType()) ? (Boolean) ((ConstantExpression) origin).getValue() : null;
        } else {
            ret = null;
        }
        return ret;
    }


    /**
     * Peels Cast2Nullable and Cast2String and converts a string-typed constant's value to
     * UTF8String.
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

    /**
     * Any field matchField reaches counts if its field type is low-card, whatever its data type:
     * Cast2Double(lowCardField) qualifies.
     */
    public static InputReferenceExpression matchLowCardField(RowExpression origin) {
        InputReferenceExpression ret;
        InputReferenceExpression field = matchField(origin);
        if (field == null) {
            ret = null;
        } else {
            ret = FieldTypes.isLowCard(field.getFieldType()) ? field : null;
        }
        return ret;
    }

    /**
     * Peels Cast2Nullable, Cast2String and Cast2Double and accepts any exact
     * InputReferenceExpression, with no type test.
     */
    public static InputReferenceExpression matchField(RowExpression origin) {
        InputReferenceExpression ret;
        if ((origin instanceof Cast2Nullable)
                || (origin instanceof Cast2String)
                || (origin instanceof Cast2Double)
        ) {
            PolarsScalarFunction func = (PolarsScalarFunction) origin;
            RowExpression e = func.getArguments().get(0);
            ret = matchField(e);
        } else if (origin.getClass() == InputReferenceExpression.class) {
            ret = (InputReferenceExpression) origin;
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Peels only Cast2Nullable and Cast2String and accepts a field only if its data type is
     * string.
     */
    public static InputReferenceExpression matchStringField(RowExpression origin) {
        InputReferenceExpression ret;
        if ((origin instanceof Cast2Nullable)
                || (origin instanceof Cast2String)
        ) {
            PolarsScalarFunction func = (PolarsScalarFunction) origin;
            RowExpression e = func.getArguments().get(0);
            ret = matchStringField(e);
        } else if (origin.getClass() == InputReferenceExpression.class) {
            ret = (DataTypes.isString(origin.getType())) ? (InputReferenceExpression) origin : null;
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Peels Cast2Nullable and Cast2String and accepts any low-card field; unlike MatcherUtil's
     * method of the same name, it applies no string type test.
     */
    public static InputReferenceExpression matchLowCardStringField(RowExpression origin) {
        InputReferenceExpression ret;
        if ((origin instanceof Cast2Nullable)
                || (origin instanceof Cast2String)
        ) {
            PolarsScalarFunction func = (PolarsScalarFunction) origin;
            RowExpression e = func.getArguments().get(0);
            ret = matchLowCardStringField(e);
        } else if (origin.getClass() == InputReferenceExpression.class) {
            ret = FieldTypes.isLowCard(origin.getFieldType()) ? (InputReferenceExpression) origin : null;
        } else {
            ret = null;
        }
        return ret;
    }
}
