/*
 * Static helpers over RowExpression trees. One collects the free variable references of an
 * expression by walking it with RowExpressionVisitAll. Two test whether an expression is a boolean
 * constant true or false. One copies an expression through a RowExpressionRewriter that rebuilds
 * constants and variable references as new objects.
 */
package com.lorbenex.polars.formula.compiler.expression;

import com.lorbenex.polars.formula.RowExpressionRewriter;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.ArrayList;
import java.util.List;

public class RowExpressionUtils {
    /**
     * Collects variable references in visit order and skips those the lambda scope marks as bound
     * by an enclosing lambda. Nothing removes duplicates, so a variable referenced twice appears
     * twice in the list.
     */
    public static List<VariableReferenceExpression> extractColumnVariables(RowExpression from) {
        List<VariableReferenceExpression> result = new ArrayList<>();

        new RowExpressionVisitAll<Void>() {

            @Override
            public Void visitVariableReference(VariableReferenceExpression variable, Void context) {
                if(!getLambdaScope().isLambdaVariable(variable)) {
                    result.add(variable);
                }
                return null;
            }
        }.process(from);
        return result;
    }

    /**
     * 是否为常量 true。
     */
    public static boolean isConstantTrue(RowExpression origin) {
        if(!DataTypes.isBool(origin.getType())) {
            return false;
        }
        if(!(origin instanceof ConstantExpression)) {
            return false;
        }
        // A bool constant holding null counts as neither true nor false, so both this check and
        // isConstantFalse return false for it.
        Boolean ret = (Boolean) ((ConstantExpression) origin).getValue();
        return ret != null && ret;
    }

    /**
     * 是否为常量 false。
     */
    public static boolean isConstantFalse(RowExpression origin) {
        if(!DataTypes.isBool(origin.getType())) {
            return false;
        }
        if(!(origin instanceof ConstantExpression)) {
            return false;
        }
        Boolean ret = (Boolean) ((ConstantExpression) origin).getValue();
        return ret != null && !ret;
    }

    public static RowExpression clone(RowExpression from) {
        return new RowExpressionRewriter<Void>() {
            @Override
            public RowExpression visitInputReference(InputReferenceExpression reference, Void context) {
                // Input references cannot be copied, so cloning a tree that contains one fails
                // with UnsupportedOperationException.
                throw new UnsupportedOperationException();
            }

            @Override
            public RowExpression visitConstant(ConstantExpression constant, Void context) {
                return new ConstantExpression(constant.getValue(), constant.getType());
            }

            @Override
            public RowExpression visitVariableReference(VariableReferenceExpression variable, Void context) {
                return new VariableReferenceExpression(variable.getName(), variable.getFieldType());
            }

        }.process(from);
    }

}
