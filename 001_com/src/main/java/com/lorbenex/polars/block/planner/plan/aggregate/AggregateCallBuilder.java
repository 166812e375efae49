/*
 * Collects aggregate calls into an insertion-ordered map keyed by output variable, and validates
 * each call before storing it. Most add overloads fill in defaults: no filter, no order keys,
 * nulls ignored, not distinct, not approximate and period NONE. They then pass to the full
 * nine-argument add, which checks operand counts per aggregation, picks the signature and return
 * type, and rejects duplicate outputs. build hands back the map. Two static helpers apply the same
 * per-aggregation operand rules to calls that already exist: one tests argument counts and the
 * other swaps input operands.
 */
package com.lorbenex.polars.block.planner.plan.aggregate;

import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class AggregateCallBuilder {
    /**
     * Maps each output variable to its call; LinkedHashMap keeps calls in the order they were
     * added, which is the order build returns them in.
     */
    private final LinkedHashMap<VariableReferenceExpression, AggregateCall> ret = new LinkedHashMap<>();
    /**
     * Resolves column names to variables for the String-based overloads.
     */
    private final SchemaLayout layout;

    private AggregateCallBuilder(SchemaLayout layout) {
        this.layout = layout;
    }

    public static AggregateCallBuilder create(SchemaLayout layout) {
        return new AggregateCallBuilder(layout);
    }

    /**
     * Stores an already built call without the operand checks of the full add. The key uses the
     * call's alias and the return type its signature gives for its period, and a key equal to one
     * already present throws IllegalStateException.
     */
    public AggregateCallBuilder add(AggregateCall call) {
        VariableReferenceExpression output = new VariableReferenceExpression(call.getAlias(), call.getSignature().getReturnType(call.getPeriod()));
        if (ret.containsKey(output)) {
            throw new IllegalStateException("Duplicate column names " + output);
        }
        ret.put(output, call);
        return this;
    }

    public AggregateCallBuilder add(String inputColumn, AggregateSignature.Aggregation agg) {
        // The alias is the aggregation name with the column in parentheses: if getName gives "sum"
        // and the column is "amount", the alias is "sum(amount)".
        String alias = agg.getName() + "(" + inputColumn + ")";
        return add(inputColumn, agg, AggregatePeriod.NONE, alias);
    }

    public AggregateCallBuilder add(String inputColumn, AggregateSignature.Aggregation agg, AggregatePeriod period) {
        // Appends an underscore and the period's enum name, since AggregatePeriod does not
        // override toString: "sum(amount)" with YOY_RATE becomes "sum(amount)_YOY_RATE", so one
        // column with different periods gets distinct aliases.
        String alias = agg.getName() + "(" + inputColumn + ")" + "_" + period;
        return add(inputColumn, agg, period, alias);
    }

    public AggregateCallBuilder add(String inputColumn, AggregateSignature.Aggregation agg, String alias) {
        return add(inputColumn, agg, AggregatePeriod.NONE, alias);
    }

    public AggregateCallBuilder add(String inputColumn, AggregateSignature.Aggregation agg, AggregatePeriod period, String alias) {
        return add(new String[]{inputColumn}, agg, period, alias);
    }

    public AggregateCallBuilder add(String[] inputColumns, AggregateSignature.Aggregation agg, String alias) {
        return add(inputColumns, agg, AggregatePeriod.NONE, alias);
    }

    private AggregateCallBuilder add(String[] inputColumns, AggregateSignature.Aggregation agg, AggregatePeriod period, String alias) {
        // Each name is resolved through the layout in array order, so operand order follows the
        // array; the rest are the default settings.
        return add(alias, agg, Arrays.stream(inputColumns).map(layout::getVariable)
                .collect(Collectors.toList()), Optional.empty(), ImmutableList.of(), true, false, false, period);
    }

    public AggregateCallBuilder add(RowExpression operand, AggregateSignature.Aggregation agg,
                                    String alias) {
        return add(operand, agg, Optional.empty(), AggregatePeriod.NONE, alias);
    }

    public AggregateCallBuilder add(RowExpression operand, AggregateSignature.Aggregation agg,
                                    AggregatePeriod period, String alias) {
        return add(operand, agg, Optional.empty(), period, alias);
    }

    public AggregateCallBuilder add(RowExpression operand, AggregateSignature.Aggregation agg, RowExpression filter,
                                    String alias) {
        // ofNullable turns a null filter into no filter, so this then behaves like the filterless
        // overload.
        return add(operand, agg, Optional.ofNullable(filter), AggregatePeriod.NONE, alias);
    }

    public AggregateCallBuilder add(RowExpression operand, AggregateSignature.Aggregation agg, RowExpression filter,
                                    AggregatePeriod period, String alias) {
        return add(operand, agg, Optional.ofNullable(filter), period, alias);
    }

    public AggregateCallBuilder add(RowExpression operand, AggregateSignature.Aggregation agg, boolean ignoreNulls,
                                    String alias) {
        // This is the only overload that lets the caller set ignoreNulls; period stays NONE.
        return add(alias, agg, ImmutableList.of(operand), Optional.empty(), ImmutableList.of(),
                ignoreNulls, false, false, AggregatePeriod.NONE);
    }

    private AggregateCallBuilder add(RowExpression operand, AggregateSignature.Aggregation agg,
                                     Optional<RowExpression> filter, AggregatePeriod period, String alias) {
        return add(alias, agg, ImmutableList.of(operand), filter, ImmutableList.of(), true, false,
                false, period);
    }

    public AggregateCallBuilder add(RowExpression[] operand, AggregateSignature.Aggregation agg,
                                    String alias) {
        return add(operand, agg, ImmutableList.of(), alias);
    }

    public AggregateCallBuilder add(RowExpression[] operand, AggregateSignature.Aggregation agg, List<SortSchema> orderKeys,
                                    String alias) {
        // copyOf fixes the operands in the order given; orderKeys are passed through as supplied.
        return add(alias, agg, ImmutableList.copyOf(operand), Optional.empty(), orderKeys,
                true, false, false, AggregatePeriod.NONE);
    }

    /**
     * All validation happens here; when a check fails an exception is thrown and nothing is
     * stored.
     */
    public AggregateCallBuilder add(String alias,
                                    AggregateSignature.Aggregation agg,
                                    List<RowExpression> operands,
                                    Optional<RowExpression> filter,
                                    List<SortSchema> orderKeys,
                                    boolean ignoreNulls,
                                    boolean distinct,
                                    boolean approximate,
                                    AggregatePeriod period) {
        AggregateSignature signature;
        FieldType retType;
        switch (agg) {
            case GROUPING_ID:
                // Accepts any positive number of operands; the signature gets no argument type and
                // the result is LONG.
                Preconditions.checkArgument(operands.size() > 0, "error operands size: " + operands.size());
                signature = AggregateSignature.create(agg, null);
                retType = FieldTypes.createSimplicity(DataTypes.LONG);
                break;
            case GROUPING_ROW_NUMBER:
                // Accepts no operands and yields INT.
                Preconditions.checkArgument(operands.size() == 0, "error operands size: " + operands.size());
                signature = AggregateSignature.create(agg, null);
                retType = FieldTypes.createSimplicity(DataTypes.INT);
                break;
            case PERCENTILE:
            case PERCENTILE_ARRAY:
                // Exactly two operands, and the first supplies the argument type. The result is
                // DOUBLE, or an array of DOUBLE for PERCENTILE_ARRAY, whatever the period.
                Preconditions.checkArgument(operands.size() == 2, "error operands size: " + operands.size());
                signature = AggregateSignature.create(agg, FieldTypes.createSimplicity(operands.get(0).getType()));
                retType = FieldTypes.createSimplicity(
                        agg == AggregateSignature.Aggregation.PERCENTILE ? DataTypes.DOUBLE : DataTypes.createArray(DataTypes.DOUBLE));
                break;
            case STRING_DISTINCT_APPEND:
                // One operand, or two where the second is a STRING constant used as separator;
                // zero operands fails the inner check because the size is then not 2.
                if (operands.size() != 1) {
                    Preconditions.checkArgument(operands.size() == 2, "error operands size: " + operands.size());
                    Preconditions.checkArgument(operands.get(1) instanceof ConstantExpression
                            && operands.get(1).getType().equals(DataTypes.STRING), "error separator" + operands.get(1));
                }
                // A filter makes the argument type nullable; otherwise it is the simple form of
                // the first operand's type. The return type then comes from the signature for the
                // given period.
                signature = AggregateSignature.create(agg, filter.isPresent() ? FieldTypes.createNullable(operands.get(0).getType()) :
                        FieldTypes.createSimplicity(operands.get(0).getType()));
                retType = signature.getReturnType(period);
                break;
            default:
                // Every other aggregation takes exactly one operand and derives its signature and
                // return type the same way as STRING_DISTINCT_APPEND.
                Preconditions.checkArgument(operands.size() == 1, "error operands size: " + operands.size());
                signature = AggregateSignature.create(agg, filter.isPresent() ? FieldTypes.createNullable(operands.get(0).getType()) :
                        FieldTypes.createSimplicity(operands.get(0).getType()));
                retType = signature.getReturnType(period);
        }
        // The key combines the alias with the computed return type; a key equal to one already
        // stored throws IllegalStateException and leaves the map unchanged.
        VariableReferenceExpression output = new VariableReferenceExpression(alias, retType);
        if (ret.containsKey(output)) {
            throw new IllegalStateException("包含重复列名 " + output);
        }
        ret.put(output, AggregateCall.create(alias, signature, operands, filter, orderKeys, ignoreNulls, distinct,
                approximate, period));
        return this;
    }

    /**
     * Returns the builder's own map, not a copy, so any add after build also changes the returned
     * map.
     */
    public LinkedHashMap<VariableReferenceExpression, AggregateCall> build() {
        return ret;
    }

    /**
     * Applies the operand-count rules of the full add to an existing call but returns false
     * instead of throwing; for STRING_DISTINCT_APPEND it checks only the count, not the separator.
     */
    public static boolean checkArgumentsSize(AggregateCall aggregateCall) {
        if (aggregateCall.getSignature().getAggregation() == AggregateSignature.Aggregation.GROUPING_ID) {
            return aggregateCall.getOperands().size() > 0;
        } else if (aggregateCall.getSignature().getAggregation() == AggregateSignature.Aggregation.GROUPING_ROW_NUMBER) {
            return aggregateCall.getOperands().size() == 0;
        } else if (aggregateCall.getSignature().getAggregation() == AggregateSignature.Aggregation.STRING_DISTINCT_APPEND) {
            return aggregateCall.getOperands().size() == 1 || aggregateCall.getOperands().size() == 2;
        } else if (aggregateCall.getSignature().getAggregation() == AggregateSignature.Aggregation.PERCENTILE
                || aggregateCall.getSignature().getAggregation() == AggregateSignature.Aggregation.PERCENTILE_ARRAY) {
            return aggregateCall.getOperands().size() == 2;
        } else {
            return aggregateCall.getOperands().size() == 1;
        }
    }

    /**
     * Rewrites operands through replacer and returns whatever operands(...) gives for the new
     * list.
     */
    public static AggregateCall replaceInputs(AggregateCall aggregateCall,
                                              Function<RowExpression, VariableReferenceExpression> replacer) {
        if (aggregateCall.getSignature().getAggregation() == AggregateSignature.Aggregation.GROUPING_ID
                || aggregateCall.getSignature().getAggregation() == AggregateSignature.Aggregation.GROUPING_ROW_NUMBER) {
            // For grouping aggregations every operand is an input, so each is mapped in order.
            return aggregateCall.operands(aggregateCall.getOperands().stream()
                    .map(replacer).collect(Collectors.toList()));
        } else {
            // only the first operand is an input; the rest (e.g. separator, percentile) are kept as is
            List<RowExpression> newOperands = new ArrayList<>(aggregateCall.getOperands());
            // Working on a copied list leaves the call's own operand list untouched; if there are
            // no operands, get(0) throws IndexOutOfBoundsException.
            newOperands.set(0, replacer.apply(newOperands.get(0)));
            return aggregateCall.operands(newOperands);
        }
    }
}
