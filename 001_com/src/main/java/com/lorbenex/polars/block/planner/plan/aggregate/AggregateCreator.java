/*
 * Defines the pluggable factory for aggregates. One lookup resolves a signature from an
 * aggregation and an argument type that may be null, and the other builds an Aggregator for a
 * resolved signature. Both report "not found" as an empty Optional, and empty() returns an
 * instance that never finds anything.
 */
package com.lorbenex.polars.block.planner.plan.aggregate;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.Optional;

import javax.annotation.Nullable;

public interface AggregateCreator {
    Optional<AggregateSignature> create(AggregateSignature.Aggregation aggregation, @Nullable FieldType argType);

    Optional<Aggregator> create(AggregateSignature signature);

    static AggregateCreator empty() {
        return new AggregateCreator() {
            @Override
            public Optional<AggregateSignature> create(AggregateSignature.Aggregation aggregation, @Nullable FieldType argType) {
                return Optional.empty();
            }

            @Override
            public Optional<Aggregator> create(AggregateSignature signature) {
                return Optional.empty();
            }
        };
    }
}
