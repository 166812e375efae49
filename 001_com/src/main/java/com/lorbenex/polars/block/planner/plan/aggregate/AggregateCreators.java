/*
 * Holds one process-wide AggregateCreator in a static field and forwards both lookups to it. Until
 * register is called the empty creator answers, so every lookup returns empty. Each register call
 * replaces the previous creator for all later lookups.
 */
package com.lorbenex.polars.block.planner.plan.aggregate;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.Optional;

import javax.annotation.Nullable;

public class AggregateCreators {
    private static AggregateCreator CREATOR = AggregateCreator.empty();

    public static void register(AggregateCreator creator) {
        AggregateCreators.CREATOR = creator;
    }

    public static Optional<AggregateSignature> create(AggregateSignature.Aggregation aggregation, @Nullable FieldType argType) {
        return CREATOR.create(aggregation, argType);
    }
    
    public static Optional<Aggregator> create(AggregateSignature signature) {
        return CREATOR.create(signature);
    }
}
