/*
 * Passes task running errors on to the wrapped StreamOperatorCoordinatorContext, which is the only
 * thing this class does.
 */
package com.fr.dp.etl.runtime.dp.transform.coordinator;

import com.fr.dp.etl.common.coordinator.StreamOperatorCoordinatorContext;

public class CommonCoordinatorContext {

    private final StreamOperatorCoordinatorContext context;

    public CommonCoordinatorContext(StreamOperatorCoordinatorContext context){
        this.context = context;
    }

    public void onTaskRunningError(Exception e) {
        context.onTaskRunningError(e);
    }
}
