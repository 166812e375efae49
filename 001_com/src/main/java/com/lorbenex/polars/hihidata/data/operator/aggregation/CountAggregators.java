/*
 * Registers COUNT for every primitive data type once, when the class is initialized. For each
 * type, both the errable nullable form and the nullable form map an INT-typed COUNT signature to
 * HiCountAggregator and get an INT cumulative-count window signature. Only the errable nullable
 * COUNT signature is also added to the global signature list.
 */
package com.lorbenex.polars.hihidata.data.operator.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.window.WindowSignatures;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignatures;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class CountAggregators {
    static {
        // The static block runs once per class initialization, which HiAggregators.register
        // triggers through loadClass. Each primitive type gets two aggregate signatures bound to
        // HiCountAggregator, two cumulative-count signatures and one plain window signature.
        DataType.Index.primitiveTypeIndex.values().forEach(dataType -> {
            AggregateSignature signatureOfErr =
                    new AggregateSignature(AggregateSignature.Aggregation.COUNT,
                            HiDataTypes.createErrable(DataTypes.createNullable(dataType)), DataTypes.INT);
            Aggregators.register(signatureOfErr, HiCountAggregator.class);
            AggregateSignature.register(signatureOfErr);
            WindowBIFunctionSignatures.register(
                    WindowBIFunction.CUMULATIVE_COUNT,
                    HiDataTypes.createErrable(DataTypes.createNullable(dataType)),
                    DataTypes.INT
            );
            AggregateSignature signatureOfNullable =
                    new AggregateSignature(AggregateSignature.Aggregation.COUNT, DataTypes.createNullable(dataType),
                            DataTypes.INT);
            Aggregators.register(signatureOfNullable, HiCountAggregator.class);
            WindowBIFunctionSignatures.register(
                    WindowBIFunction.CUMULATIVE_COUNT,
                    DataTypes.createNullable(dataType),
                    DataTypes.INT
            );
            // The window COUNT takes the errable but not nullable form of the type, unlike the
            // aggregate and cumulative signatures above.
            WindowSignatures.register(WindowFunction.COUNT, HiDataTypes.createErrable(dataType), DataTypes.INT);
        });
    }
}
