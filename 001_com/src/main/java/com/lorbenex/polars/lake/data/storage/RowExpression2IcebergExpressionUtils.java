/*
 * Translates a polars row expression into an Iceberg filter, accepting only a single equality
 * between a column reference and a constant. Both public entry points share one private `convert`;
 * the partition-checking variant also requires the column to be a partition field of the given
 * spec. Nullable casts around either argument are removed first, date-time constants are rejected,
 * and a NaN constant becomes an `isNaN` predicate instead of `equal`. Every other expression shape
 * throws `UnsupportedOperationException`.
 */
package com.lorbenex.polars.lake.data.storage;

import com.lorbenex.polars.formula.compiler.FunctionTranslatorRegistry;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Nullable;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Set;
import java.util.stream.Collectors;

import org.apache.iceberg.PartitionField;
import org.apache.iceberg.PartitionSpec;
import org.apache.iceberg.expressions.Expression;
import org.apache.iceberg.expressions.Expressions;
import org.apache.iceberg.util.NaNUtil;

public class RowExpression2IcebergExpressionUtils {

    public static Expression convert(RowExpression rowExpression) {
        return convert(rowExpression, null, false);
    }

    public static Expression convertWithPartitionCheck(RowExpression rowExpression, PartitionSpec partitionSpec) {
        return convert(rowExpression, partitionSpec, true);
    }

    private static Expression convert(RowExpression rowExpression, PartitionSpec partitionSpec, boolean partitionCheck) {
        Set<String> colNameSet = null;
        if (partitionCheck) {
            Preconditions.checkNotNull(partitionSpec, "If need check partition, partitionSpec must not null");
            // The set holds partition field names. For identity partitions these equal the column
            // name, but a column partitioned through a transform has a different field name and
            // fails the check below.
            colNameSet = partitionSpec.fields().stream().map(PartitionField::name).collect(Collectors.toSet());
        }

        // Matching is by exact class name against the registry's equals class, so only that class
        // is accepted and a subclass is not.
        if (rowExpression.getClass().getName().equals(FunctionTranslatorRegistry.getTranslator().eqClass().getName())) {
            ImmutableList<RowExpression> arguments = ((CallFunction) rowExpression).getArguments();
            Preconditions.checkArgument(arguments.size() == 2, "Equals function need 2 args, but found " + arguments.size());
            // Unwrapping lets `eq(Cast2Nullable(col), Cast2Nullable(5))` convert the same way as
            // `eq(col, 5)`.
            RowExpression leftRowExpression = unwrapCast2Nullable(arguments.get(0));
            RowExpression rightRowExpression = unwrapCast2Nullable(arguments.get(1));
            // Argument order matters: the column must come first, so `eq(5, col)` goes to the
            // rejecting branch.
            if (leftRowExpression instanceof VariableReferenceExpression && rightRowExpression instanceof ConstantExpression) {
                // Only the constant's type is checked, so a date-time constant is rejected even
                // when the check would otherwise succeed.
                if (DataTypes.isDateTime(rightRowExpression.getType())) {
                    throw new UnsupportedOperationException("Can't support time type constant");
                }

                // The partition check runs only after the shape is accepted, so a shape error is
                // reported ahead of a partition error.
                if (partitionCheck) {
                    if (!colNameSet.contains(((VariableReferenceExpression) leftRowExpression).getName())) {
                        throw new UnsupportedOperationException("Can't support convert polars rowExpression to iceberg expression when colName not in partition filed, partitioned colName : " + colNameSet.toString());
                    }
                }
                return handleEqual(((VariableReferenceExpression) leftRowExpression).getName(), ((ConstantExpression) rightRowExpression).getValue());
            } else {
                throw new UnsupportedOperationException(String.format("Just accept equals function, left is VariableReferenceExpression right is ConstantExpression," +
                        "but get left : %s, right : %s", leftRowExpression.getClass().getName(), rightRowExpression.getClass().getName()));
            }
        } else {
            //其他的类型需要新拓展
            throw new UnsupportedOperationException("RowExpression convert to iceberg expression just support equals function." +
                    "But get " + rowExpression.getClass().getName());
        }
    }

    /**
     * Strips nested nullable casts recursively, and each cast must wrap exactly one original
     * argument. For example, `Cast2Nullable(Cast2Nullable(col))` returns `col`.
     */
    private static RowExpression unwrapCast2Nullable(RowExpression rowExpression) {
        if (rowExpression instanceof Cast2Nullable) {
            RowExpression[] originArguments = ((Cast2Nullable) rowExpression).getOriginArguments();
            Preconditions.checkArgument(originArguments.length == 1);
            return unwrapCast2Nullable(originArguments[0]);
        } else {
            return rowExpression;
        }
    }

    private static Expression handleEqual(String key, Object value) {
        // Iceberg's `equal` predicate does not take a NaN literal, so a float or double NaN is
        // turned into an `isNaN` test on the column.
        if (NaNUtil.isNaN(value)) {
            return Expressions.isNaN(key);
        } else {
            return Expressions.equal(key, value);
        }
    }
}
