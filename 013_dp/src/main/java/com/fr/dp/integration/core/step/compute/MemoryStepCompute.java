/*
 * Runs one transform step in memory by handing the step type name, step id, parent frames and step
 * parameters to MemoryFrameHandlerManager.
 */
package com.fr.dp.integration.core.step.compute;

import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.MemoryFrameHandlerManager;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.step.exception.StepErrorCode;
import com.fr.dp.util.Configuration;

import java.util.Map;

public class MemoryStepCompute implements StepCompute {

    private final String stepId;
    private final Map<String, ETLFrame<?>> etlFrameMap;

    public MemoryStepCompute(String stepId, Map<String, ETLFrame<?>> etlFrameMap) {
        this.stepId = stepId;
        this.etlFrameMap = etlFrameMap;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ETLFrame<?> compute(Configuration configuration) {
        try {
            // A missing "parameter" section falls back to a default configuration; any exception
            // from lookup or handling is rethrown as FineDPException with
            // TRANSFORMER_STEP_HANDLE_ERROR.
            Configuration parameter = configuration.getConfiguration("parameter", Configuration.newDefault());
            return MemoryFrameHandlerManager.handle(configuration.getString("SparkStepType"), stepId, etlFrameMap, parameter);
        } catch (Exception e) {
            throw FineDPException.asException(StepErrorCode.TRANSFORMER_STEP_HANDLE_ERROR, e);
        }
    }
}
