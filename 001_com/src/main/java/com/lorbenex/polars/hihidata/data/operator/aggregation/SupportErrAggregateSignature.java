/*
 * An aggregate signature whose return type depends on the aggregate period. Rate periods report an
 * errable nullable double, the column type SupportErrRateCalculator builds when its inputs are
 * errable. Every other period keeps the return type declared in the constructor.
 */
package com.lorbenex.polars.hihidata.data.operator.aggregation;

import com.lorbenex.polars.block.planner.plan.aggregate.AggregatePeriod;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SupportErrAggregateSignature extends AggregateSignature {
    public SupportErrAggregateSignature(Aggregation aggregation, @Nullable DataType argumentType, DataType returnType) {
        super(aggregation, argumentType, returnType);
    }

    @Override
    public FieldType getReturnType(@Nonnull AggregatePeriod period) {
        FieldType returnType = getReturnType();
        // With no period, the declared return type is returned unchanged.
        if (period.isNone()) {
            return returnType;
        }
        // Rate periods always yield a double column that can hold error values such as DIV0,
        // whatever the declared return type is.
        if (period.isRate()) {
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        }
        // Periods that are neither none nor rate also fall back to the declared return type.
        return returnType;
    }
}
