/*
 * Describes one aggregate call as an immutable value: its signature, operands, optional filter,
 * sort keys, target alias, time period and three flags. Static factories and a Builder create new
 * instances, and every modifier method returns a new call built through create, so an existing
 * instance never changes. The Builder differs from the factories because it derives the signature
 * from the aggregation and the type of its first operand, and it can also generate an alias.
 * equals, hashCode and toString all cover the same nine fields.
 */
package com.lorbenex.polars.block.planner.plan.aggregate;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.base.SortSchemaBase;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

public class AggregateCall
{
    // 聚合函数的签名
    private final AggregateSignature signature;
    // 聚合时间周期
    private final AggregatePeriod period;
    // 对应的多个数据
    private final List<RowExpression> operands;
    // 可选择的过滤条件
    private final Optional<RowExpression> filter;
    // 聚合结果排序
    private final List<SortSchemaBase> orderKeys;
    // 目标字段名
    private final String alias;
    // 是否忽略空值
    private final boolean ignoreNulls;
    // 是否去重后进行聚合
    private final boolean distinct;
    // 是否近似聚合
    private final boolean approximate;

    /**
     * Operands and order keys are copied into immutable lists here, so the lists a caller passes
     * in can change later without affecting this call.
     */
    private AggregateCall(String alias, AggregateSignature signature, List<RowExpression> operands, Optional<RowExpression> filter, List<SortSchemaBase> orderKeys, boolean ignoreNulls, boolean distinct, boolean approximate, AggregatePeriod period)
    {
        this.alias = alias;
        this.signature = signature;
        this.operands = ImmutableList.copyOf(operands);
        this.filter = filter;
        this.orderKeys = ImmutableList.copyOf(orderKeys);
        this.ignoreNulls = ignoreNulls;
        this.distinct = distinct;
        this.approximate = approximate;
        this.period = period;
    }

    // 返回最普通的单参数聚合调用
    public static AggregateCall createCommon(String alias, AggregateSignature signature, RowExpression arg, AggregatePeriod period)
    {
        // Defaults are no filter, no order keys, ignoreNulls true, and distinct and approximate
        // both false.
        return new AggregateCall(alias, signature, ImmutableList.of(arg), Optional.empty(), ImmutableList.of(), true, false, false, period);
    }

    // 返回带排序字段的聚合调用
    public static AggregateCall createOrder(String alias, AggregateSignature signature, List<RowExpression> operands, AggregatePeriod period, List<SortSchemaBase> orderKeys)
    {
        // Uses the same defaults as createCommon but accepts several operands and the order keys.
        return new AggregateCall(alias, signature, operands, Optional.empty(), orderKeys, true, false, false, period);
    }

    /**
     * Accepts a list of any subtype of SortSchemaBase and copies it, which lets callers pass
     * List<SortSchema> directly.
     */
    public static AggregateCall create(String alias,
            AggregateSignature signature,
            List<RowExpression> operands,
            Optional<RowExpression> filter,
            List<? extends SortSchemaBase> orderKeys,
            boolean ignoreNulls,
            boolean distinct,
            boolean approximate,
            AggregatePeriod period)
    {
        return new AggregateCall(alias, signature, operands, filter, ImmutableList.copyOf(orderKeys), ignoreNulls, distinct, approximate, period);
    }

    /**
     * Builds the same call as as(alias) does, with only the alias replaced.
     */
    public AggregateCall alias(String alias)
    {
        return create(alias, signature, ImmutableList.copyOf(operands), filter, orderKeys, ignoreNulls, distinct, approximate, period);
    }

    public AggregateCall operands(List<RowExpression> operands)
    {
        return create(alias, signature, ImmutableList.copyOf(operands), filter, orderKeys, ignoreNulls, distinct, approximate, period);
    }

    public AggregateCall operand(RowExpression operand)
    {
        return create(alias, signature, ImmutableList.of(operand), filter, orderKeys, ignoreNulls, distinct, approximate, period);
    }

    /**
     * A null condition becomes Optional.empty(), so the same method can also remove an existing
     * filter.
     */
    public AggregateCall filter(@Nullable RowExpression condition)
    {
        return create(alias, signature, operands, Optional.ofNullable(condition), orderKeys, ignoreNulls, distinct, approximate, period);
    }

    public AggregateCall sort(Iterable<? extends SortSchemaBase> orderKeys)
    {
        return create(alias, signature, operands, filter, ImmutableList.copyOf(orderKeys), ignoreNulls, distinct, approximate, period);
    }

    /**
     * The varargs form copies the array and then delegates to the Iterable overload.
     */
    public AggregateCall sort(SortSchemaBase... orderKeys)
    {
        return sort(ImmutableList.copyOf(orderKeys));
    }

    public AggregateCall approximate(boolean approximate)
    {
        return create(alias, signature, operands, filter, orderKeys, ignoreNulls, distinct, approximate, period);
    }

    public AggregateCall as(String alias)
    {
        return create(alias, signature, operands, filter, orderKeys, ignoreNulls, distinct, approximate, period);
    }

    public AggregateCall ignoreNulls(boolean ignoreNulls)
    {
        return create(alias, signature, operands, filter, orderKeys, ignoreNulls, distinct, approximate, period);
    }

    public AggregateCall distinct(boolean distinct)
    {
        return create(alias, signature, operands, filter, orderKeys, ignoreNulls, distinct, approximate, period);
    }

    public AggregateCall signature(AggregateSignature signature)
    {
        return create(alias, signature, operands, filter, orderKeys, ignoreNulls, distinct, approximate, period);
    }

    public AggregateSignature getSignature()
    {
        return signature;
    }

    public AggregatePeriod getPeriod()
    {
        return period;
    }

    public List<RowExpression> getOperands()
    {
        return operands;
    }

    public Optional<RowExpression> getFilter()
    {
        return filter;
    }

    public List<SortSchemaBase> getOrderKeys()
    {
        return orderKeys;
    }

    public String getAlias()
    {
        return alias;
    }

    public boolean getIgnoreNulls()
    {
        return ignoreNulls;
    }

    public boolean getDistinct()
    {
        return distinct;
    }

    public boolean getApproximate()
    {
        return approximate;
    }

    /**
     * Compares all nine fields, including the alias, so two calls that differ only in their target
     * name are not equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AggregateCall that = (AggregateCall) o;
        return Objects.equals(operands, that.operands) &&
                Objects.equals(filter, that.filter) &&
                Objects.equals(orderKeys, that.orderKeys) &&
                signature.equals(that.signature) &&
                period.equals(that.period) &&
                ignoreNulls == that.ignoreNulls &&
                distinct == that.distinct &&
                approximate == that.approximate && alias.equals(that.alias);
    }

    /**
     * Hashes the same nine fields that equals compares, so equal calls always produce equal hash
     * codes.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(operands, orderKeys, filter, signature, period, ignoreNulls, distinct, approximate, alias);
    }

    /**
     * Always prints the aggregation name in upper case, the alias and the operands. Filter, order
     * keys and period appear only when present, and each flag appears only when it differs from
     * its default; ignoreNulls false prints NOT_IGNORE_NULLS.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[agg:")
                .append(signature.getAggregation().name().toUpperCase())
                .append(",");
        builder.append("alias:").append(alias);
        builder.append(",")
                .append("operands:").append(operands);
        filter.ifPresent(rowExpression -> builder.append(",").append("filter:").append(rowExpression));
        if (!orderKeys.isEmpty()) {
            builder.append(",")
                    .append("orderKeys:").append(orderKeys);
        }
        // A period for which isNone() is true is left out of the text.
        if (!period.isNone()) {
            builder.append(",").append("period:").append(period);
        }
        if (!ignoreNulls) {
            builder.append(",").append("NOT_IGNORE_NULLS");
        }
        if (approximate) {
            builder.append(",").append("APPROXIMATE");
        }
        if (distinct) {
            builder.append(",").append("DISTINCT");
        }
        builder.append("]");
        return builder.toString();
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Starts from the same defaults as createCommon, with period NONE and empty operands. Unlike
     * the factories, it takes an aggregation kind instead of a full signature.
     */
    public static class Builder
    {
        private String alias;
        private AggregateSignature.Aggregation aggregation;
        private List<RowExpression> operands = ImmutableList.of();
        private Optional<RowExpression> filter = Optional.empty();
        private List<SortSchema> orderKeys = ImmutableList.of();
        private boolean ignoreNulls = true;
        private boolean distinct = false;
        private boolean approximate = false;
        private AggregatePeriod period = AggregatePeriod.NONE;

        public Builder setAlias(String alias)
        {
            this.alias = alias;
            return this;
        }

        public Builder aggregation(AggregateSignature.Aggregation aggregation)
        {
            this.aggregation = aggregation;
            return this;
        }

        /**
         * The list is stored without copying here; the copy only happens when the constructor runs
         * inside build.
         */
        public Builder arguments(List<RowExpression> arguments)
        {
            this.operands = arguments;
            return this;
        }

        public Builder arguments(RowExpression... arguments)
        {
            this.operands = ImmutableList.copyOf(arguments);
            return this;
        }

        public Builder setFilter(Optional<RowExpression> filter)
        {
            this.filter = filter;
            return this;
        }

        public Builder setOrderKeys(List<SortSchema> orderKeys)
        {
            this.orderKeys = orderKeys;
            return this;
        }

        public Builder setIgnoreNulls(boolean ignoreNulls)
        {
            this.ignoreNulls = ignoreNulls;
            return this;
        }

        public Builder setDistinct(boolean distinct)
        {
            this.distinct = distinct;
            return this;
        }

        public Builder setApproximate(boolean approximate)
        {
            this.approximate = approximate;
            return this;
        }

        public Builder setPeriod(AggregatePeriod period)
        {
            this.period = period;
            return this;
        }

        /**
         * Needs an aggregation and at least one operand, because an empty operand list makes
         * get(0) throw.
         */
        public AggregateCall build()
        {
            // The signature's type comes only from the first operand, so any operands after it
            // play no part in typing.
            AggregateSignature signature = AggregateSignature.create(aggregation, FieldTypes.createSimplicity(operands.get(0).getType()));
            String alias = this.alias;
            // When no alias was set, the alias becomes the aggregation followed by the operand
            // list's text in parentheses, in the form "%s(%s)".
            if (alias == null) {
                alias = String.format("%s(%s)", signature.getAggregation(), operands.toString());
            }
            // The order keys are copied into an immutable list before the constructor copies the
            // operands.
            return new AggregateCall(alias, signature, operands, filter, ImmutableList.copyOf(orderKeys), ignoreNulls, distinct, approximate, period);
        }
    }
}
