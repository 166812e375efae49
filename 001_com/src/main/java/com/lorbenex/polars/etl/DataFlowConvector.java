/*
 * Turns a DataFlow into an OperatorFactory for execution.
 */
package com.lorbenex.polars.etl;

import com.lorbenex.polars.execution.OperatorFactory;

public interface DataFlowConvector {
    OperatorFactory build(DataFlow flow);
}
