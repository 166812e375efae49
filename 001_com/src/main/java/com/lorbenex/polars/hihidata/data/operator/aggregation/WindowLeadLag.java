/*
 * Registers LEAD and LAG window signatures for errable types. Each type maps to itself, so shifted
 * values keep the input type and can carry error values. Registration covers the errable form of
 * every type in the primitive type index, plus five errable extended date types.
 */
package com.lorbenex.polars.hihidata.data.operator.aggregation;

import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.window.WindowSignatures;
import com.lorbenex.polars.hihidata.data.type.ErrableExtendedDateType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;

public class WindowLeadLag {
    static {
        DataType.Index.primitiveTypeIndex.values().forEach(dataType -> {
            // The argument and result are the same errable wrapper of the primitive type.
            WindowSignatures.register(WindowFunction.LEAD, HiDataTypes.createErrable(dataType), HiDataTypes.createErrable(dataType));
            WindowSignatures.register(WindowFunction.LAG, HiDataTypes.createErrable(dataType), HiDataTypes.createErrable(dataType));
        });

        // These extended date types are already errable, so they are registered as they are,
        // without wrapping.
        for(ErrableExtendedDateType errableExtendedDateType : ImmutableList.of(HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_SEASON, HiDataTypes.MONTH_DAY, HiDataTypes.YEAR_PERIOD)) {
            WindowSignatures.register(WindowFunction.LEAD, errableExtendedDateType, errableExtendedDateType);
            WindowSignatures.register(WindowFunction.LAG, errableExtendedDateType, errableExtendedDateType);
        }
    }
}
