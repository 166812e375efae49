/*
 * Adds BITMAP_AGG as a pluggable aggregation. One create method builds its signature from the
 * argument's field type, and the other builds a BitMapAggAggregator for it. Every other
 * aggregation gets an empty Optional from both methods.
 */
package com.lorbenex.polars.hihidata.data.operator.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCreator;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.hihidata.data.lineNumber.BitMapAggAggregator;
import com.lorbenex.polars.hihidata.data.lineNumber.LineNumberBitmapType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.Optional;

import javax.annotation.Nullable;

public class HiAggregateCreator implements AggregateCreator {
    @Override
    public Optional<AggregateSignature> create(AggregateSignature.Aggregation agg, @Nullable FieldType fieldType) {
        if (agg == AggregateSignature.Aggregation.BITMAP_AGG) {
            // BITMAP_AGG needs an argument. Its data type becomes the signature input, and the
            // result is always a line-number bitmap type.
            Preconditions.checkArgument(fieldType != null, "bitmap agg unsupported null arg");
            return Optional.of(new AggregateSignature(agg, fieldType.getDataType(),
                                                      new LineNumberBitmapType()));
        } else {
            return Optional.empty();
        }
    }

    @Override
    public Optional<Aggregator> create(AggregateSignature signature) {
        if (signature.getAggregation() == AggregateSignature.Aggregation.BITMAP_AGG) {
            // Only the aggregation kind is checked, so any BITMAP_AGG signature, whatever its
            // input type, gets a new BitMapAggAggregator on each call.
            return Optional.of(new BitMapAggAggregator());
        } else {
            return Optional.empty();
        }
    }
}
