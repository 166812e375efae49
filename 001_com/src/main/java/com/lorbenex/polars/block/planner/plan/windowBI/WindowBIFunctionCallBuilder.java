/*
 * Collects window function calls in insertion order, keyed by an output variable built from each
 * alias and the return type of the signature looked up for the call. Every add overload funnels
 * into the eight-argument one, which picks the signature from the function and the first
 * argument's type, enforces that only RANK has no arguments, and rejects a repeated output key.
 * build hands back the live map itself, so adds made after it still show in that map.
 */
package com.lorbenex.polars.block.planner.plan.windowBI;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

public class WindowBIFunctionCallBuilder {
    private final LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> ret = new LinkedHashMap<>();

    private WindowBIFunctionCallBuilder() {
    }

    public static WindowBIFunctionCallBuilder create() {
        return new WindowBIFunctionCallBuilder();
    }

    public LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> build() {
        return ret;
    }

    public WindowBIFunctionCallBuilder add(WindowBIFunction function, String alias) {
        return add(function, alias, ImmutableList.of());
    }
    public WindowBIFunctionCallBuilder add(WindowBIFunction function, String alias, RowExpression... args) {
        return add(function, alias, ImmutableList.copyOf(args));
    }

    public WindowBIFunctionCallBuilder add(WindowBIFunction function, String alias, List<RowExpression> args) {
        // Defaults: no filter, no order keys, ignoreNulls true, distinct and approximate false.
        return add(function, alias, Optional.empty(), ImmutableList.copyOf(args), ImmutableList.of(), true, false, false);
    }

    public WindowBIFunctionCallBuilder add(WindowBIFunction function, String alias, RowExpression filter, List<RowExpression> args) {
        // A null filter becomes Optional.empty() through ofNullable.
        return add(function,alias,Optional.ofNullable(filter),ImmutableList.copyOf(args),ImmutableList.of(),true,false,false);
    }

    public WindowBIFunctionCallBuilder add(WindowBIFunction function, String alias, Optional<RowExpression> filter, List<RowExpression> args,
                                           List<SortSchema> orderKeys, boolean ignoreNulls, boolean distinct,
                                           boolean approximate) {
        WindowBIFunctionSignature signature = null;

        VariableReferenceExpression output;
        if (!args.isEmpty()) {
            Preconditions.checkArgument(function != WindowBIFunction.RANK, "Function Rank should not have paras");
            // With a filter present, the lookup uses the nullable form of the first argument's
            // field type; arguments after the first do not affect the signature.
            signature = WindowBIFunctionSignatures.get(function, filter.isPresent() ?
                    FieldTypes.createNullable(args.get(0).getFieldType()) :
                    args.get(0).getFieldType());
            // 假设原输入有column_a,sum(column_a) as column_b,column_b为output变量名
            output = new VariableReferenceExpression(alias, signature.getRetType());
        } else {
            Preconditions.checkArgument(function == WindowBIFunction.RANK, "Function[%s] operand column should not be null", function);
            // RANK has no column, so its argument type is fixed: INT, or NULLABLE_INT when a
            // filter is present.
            signature = WindowBIFunctionSignatures.get(function, FieldTypes.createSimplicity(filter.isPresent() ? DataTypes.NULLABLE_INT : DataTypes.INT));
            output = new VariableReferenceExpression(alias, signature.getRetType());
        }
        // A call whose output variable equals one already added throws, and the map is left as it
        // was.
        if (ret.containsKey(output)) {
            throw new IllegalStateException("包含重复列名 " + output);
        } else {
            // 记录相关信息
            ret.put(output, new WindowBIFunctionCall(alias, signature, filter, args, orderKeys, ignoreNulls, distinct, approximate));
        }
        return this;
    }
}
