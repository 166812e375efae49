/*
 * Factory mapping each AspectPointType to a new point instance; the call center uses it to create
 * points on first use.
 */
package com.lorbenex.polars.execution.aspect.point;

import com.lorbenex.polars.execution.aspect.AspectPoint;
import com.lorbenex.polars.execution.aspect.AspectPointType;

/**
 * Description: this is factory of all kind of points
 */
public class AspectPoints {

    public static AspectPoint create(AspectPointType type) {
        switch (type) {
            case QUERY_MODULE_START:
                return new QueryModuleStart();
            case DATA_FLOW_MODULE_START:
                return new DataFlowModuleStart();
            default:
                // Reached only by an enum constant that has no case here.
                throw new UnsupportedOperationException("Type:" + type.name());
        }
    }

}
