/*
 * Hook points, each bound to the point class that unwrap checks a created point against.
 */
package com.lorbenex.polars.execution.aspect;

import com.lorbenex.polars.execution.aspect.point.DataFlowModuleStart;
import com.lorbenex.polars.execution.aspect.point.QueryModuleStart;

/**
 * Description: type of point.
 */
public enum AspectPointType {

    QUERY_MODULE_START(QueryModuleStart.class),
    DATA_FLOW_MODULE_START(DataFlowModuleStart.class);

    /**
     * Must equal the class AspectPoints creates for this type, or unwrap fails.
     */
    Class<? extends AspectPoint<?>> pointClass;

    AspectPointType(Class<? extends AspectPoint<?>> pointClass) {
        this.pointClass = pointClass;
    }

    public Class<? extends AspectPoint<?>> getPointClass() {
        return pointClass;
    }
}
