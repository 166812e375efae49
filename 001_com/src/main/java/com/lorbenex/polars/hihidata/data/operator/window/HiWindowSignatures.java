/*
 * Registers, when the class is loaded, the input types that the rank and rank-limit window
 * functions accept. HiWindowProcessors.register triggers the loading through
 * HiAggregators.loadClass. Each registration pairs a function with an error-capable, nullable
 * input type and the type it outputs.
 */
package com.lorbenex.polars.hihidata.data.operator.window;

import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignatures;
import com.lorbenex.polars.hihidata.data.operator.aggregation.HiAggregators;
import com.lorbenex.polars.hihidata.data.operator.window.rank.SupportErrNullableStringRankLimitHelper;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.hihidata.gen.ranklimit.RankLimitHelpers;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class HiWindowSignatures {
    static {
        // RANK accepts the seven errable nullable types: int, double, date, long, time, timestamp
        // and string. Its output type is the plain INT.
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK, HiDataTypes.ERRABLE_NULLABLE_INT, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK, HiDataTypes.ERRABLE_NULLABLE_DATE, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK, HiDataTypes.ERRABLE_NULLABLE_LONG, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK, HiDataTypes.ERRABLE_NULLABLE_TIME, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK, HiDataTypes.ERRABLE_NULLABLE_STRING, DataTypes.INT);

        // RANK_LIMIT covers the same seven input types, but its output is a nullable INT.
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK_LIMIT, HiDataTypes.ERRABLE_NULLABLE_INT, DataTypes.NULLABLE_INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK_LIMIT, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, DataTypes.NULLABLE_INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK_LIMIT, HiDataTypes.ERRABLE_NULLABLE_DATE, DataTypes.NULLABLE_INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK_LIMIT, HiDataTypes.ERRABLE_NULLABLE_LONG, DataTypes.NULLABLE_INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK_LIMIT, HiDataTypes.ERRABLE_NULLABLE_TIME, DataTypes.NULLABLE_INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK_LIMIT, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, DataTypes.NULLABLE_INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK_LIMIT, HiDataTypes.ERRABLE_NULLABLE_STRING, DataTypes.NULLABLE_INT);
        // These loads run after the registrations above, so the string rank-limit helper and the
        // other rank-limit helpers set themselves up only once the signatures exist.
        HiAggregators.loadClass(SupportErrNullableStringRankLimitHelper.class);
        HiAggregators.loadClass(RankLimitHelpers.class);
    }
}
