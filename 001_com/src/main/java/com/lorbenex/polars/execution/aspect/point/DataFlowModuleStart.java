/*
 * Point holding calls over DataFlowStatement, tagged DATA_FLOW_MODULE_START so unwrap accepts this
 * class for that type.
 */
package com.lorbenex.polars.execution.aspect.point;

import com.lorbenex.polars.execution.aspect.AspectPointType;
import com.lorbenex.polars.model.commands.DataFlowStatement;

/**
 * Description: type of point:DATA_FLOW_MODULE_START
 */
public class DataFlowModuleStart extends AspectPointBase<DataFlowStatement> {

    public DataFlowModuleStart() {
        super(AspectPointType.DATA_FLOW_MODULE_START);
    }

}
