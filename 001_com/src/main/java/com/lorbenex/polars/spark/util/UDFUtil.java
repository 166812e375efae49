/*
 * Rewrites a row expression against a Spark Dataset's schema, so that input references and named
 * variables carry polars types derived from the matching Spark fields. A visitor walks the
 * expression with the schema as context. It resolves input references by position and variables by
 * exact field name, keeps constants as they are, and lets lambda variables with no matching field
 * pass through.
 */
package com.lorbenex.polars.spark.util;

import com.lorbenex.polars.formula.RowExpressionRewriter;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Arrays;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructType;

public class UDFUtil {

    public static RowExpression trans(RowExpression predicate, Dataset<Row> df) {
        return predicate.accept(new TransVisitor(), df.schema());
    }

    private static class TransVisitor extends RowExpressionRewriter<StructType> {

        @Override
        public RowExpression visitInputReference(InputReferenceExpression reference, StructType schema) {
            // A reference whose index is at or beyond the field count, or a null schema, leaves
            // the reference unchanged instead of failing.
            if (schema != null && schema.fields().length > reference.getField()) {
                return new InputReferenceExpression(reference.getField(), TypeUtil.transDataType(schema.fields()[reference.getField()]));
            }
            return reference;
        }

        @Override
        public RowExpression visitConstant(ConstantExpression constant, StructType schema) {
            return constant;
        }

        @Override
        public RowExpression visitVariableReference(VariableReferenceExpression variable, StructType schema) {
            //transfer variable
            int index = 0;
            // Linear scan that stops at the first name equal to the variable's; if nothing
            // matches, index ends equal to names.length.
            String[] names = schema.fieldNames();
            for (; index < names.length; index++) {
                if (variable.getName().equals(names[index])) {
                    break;
                }
            }
            if (index == names.length) {
                //lambda变量没有对应的field
                if (getLambdaScope().isLambdaVariable(variable)) {
                    return variable;
                }
                StringBuilder messageBuilder = new StringBuilder();
                Arrays.stream(names).forEach(name -> messageBuilder.append(name).append(", "));
                // Drops the trailing ", " left by the loop, so names a and b give "a, b"; with no
                // fields the list is empty.
                String message = messageBuilder.length() == 0 ? "" : messageBuilder.substring(0, messageBuilder.length() - 2);
                throw new IllegalArgumentException("col names: [" + message + "], can't find field: " + variable.getName());
            }
            // The variable keeps its name and takes the converted type of the matched field,
            // including that field's nullability.
            return variable.replaceFieldType(FieldTypes.createSimplicity(TypeUtil.transDataType(schema.fields()[index])));
        }
    }
}
