/*
 * Registers the COUNT aggregators when this class is initialized, so nothing is registered until
 * the class is loaded. For each primitive data type, the plain form maps to CountAggregator and
 * the nullable form maps to NullableCountAggregator, both with an INT result.
 */
package com.lorbenex.polars.block.operator.aggregation.gen;

import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

public class CountAggregators {

    static {
        DataType.Index.primitiveTypeIndex.values().forEach(dataType -> {
            Aggregators.register(AggregateSignature.Aggregation.COUNT, dataType,
                    DataTypes.INT, CountAggregator.class);
            Aggregators.register(AggregateSignature.Aggregation.COUNT, DataTypes.createNullable(dataType),
                    DataTypes.INT, NullableCountAggregator.class);
        });

        // A null input type is also bound to CountAggregator, whose counting uses group ids only
        // and never reads the value column.
        Aggregators.register(AggregateSignature.Aggregation.COUNT, null,
                DataTypes.INT, CountAggregator.class);

        // Low-cardinality string inputs follow the same split, and their result type is built
        // through FieldTypes instead of the bare DataTypes.INT.
        Aggregators.register(AggregateSignature.Aggregation.COUNT, FieldTypes.createLowCard(DataTypes.STRING),
                FieldTypes.createSimplicity(DataTypes.INT), CountAggregator.class);

        Aggregators.register(AggregateSignature.Aggregation.COUNT, FieldTypes.createLowCard(DataTypes.NULLABLE_STRING),
                FieldTypes.createSimplicity(DataTypes.INT), NullableCountAggregator.class);
    }
}
