/*
 * Runs one transform step on Spark: it picks a handler class by the configured step type, builds
 * it with the step parameters, feeds it the parent frames, then copies the parents' pre- and
 * post-write functions onto the result frame's interceptor.
 */
package com.fr.dp.integration.core.step.compute;

import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.frame.ETLFrameWriteInterceptor;
import com.fr.dp.etl.spark.function.SparkHandlers;
import com.fr.dp.etl.spark.function.SparkStepHandler;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.step.exception.StepErrorCode;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.List;
import java.util.Map;

public class SparkStepCompute implements StepCompute {

    private final String stepId;
    private final Map<String, ETLFrame<?>> etlFrameMap;

    public SparkStepCompute(String stepId, Map<String, ETLFrame<?>> etlFrameMap) {
        this.stepId = stepId;
        this.etlFrameMap = etlFrameMap;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ETLFrame<?> compute(Configuration configuration) {
        try {
            Configuration parameter = configuration.getConfiguration("parameter", Configuration.newDefault());
            // The handler class must declare a constructor taking one Configuration; lookup or
            // reflection failures land in the catch below and become
            // TRANSFORMER_STEP_HANDLE_ERROR.
            SparkStepHandler handler = (SparkStepHandler) SparkHandlers
                    .valueOf(configuration.getString("SparkStepType"))
                    .getClazz()
                    .getDeclaredConstructor(Configuration.class)
                    .newInstance(parameter);
            ETLFrame<?> resultEtlFrame = handler
                    .handle(stepId, etlFrameMap);
            handleETLFrameWriteInterceptor(resultEtlFrame);
            return resultEtlFrame;
        } catch (Exception e) {
            throw FineDPException.asException(StepErrorCode.TRANSFORMER_STEP_HANDLE_ERROR, e);
        }
    }

    /**
     * Each parent's functions are inserted at the front, so parents met later in map iteration
     * order end up earlier. Example: result pre-list [R], parents A with [a] then B with [b] gives
     * [a, R] and then [b, a, R]; post-functions follow the same rule.
     */
    private void handleETLFrameWriteInterceptor(ETLFrame<?> etlFrame) {
        ETLFrameWriteInterceptor currentFrameInterceptor = etlFrame.getETLFrameWriteInterceptor();
        List<Runnable> preFunctions = currentFrameInterceptor.getPreFunctions();
        List<Runnable> postFunctions = currentFrameInterceptor.getPostFunctions();
        for (ETLFrame<?> frame : etlFrameMap.values()) {
            ETLFrameWriteInterceptor parentInterceptor = frame.getETLFrameWriteInterceptor();
            List<Runnable> parentPreFunctions = parentInterceptor.getPreFunctions();
            // Empty or missing parent lists are skipped, so a parent without hooks leaves the
            // result's lists as they are.
            if (CollectionUtils.isNotEmpty(parentPreFunctions)) {
                preFunctions.addAll(0, parentPreFunctions);
            }
            List<Runnable> parentPostFunctions = parentInterceptor.getPostFunctions();
            if (CollectionUtils.isNotEmpty(parentPostFunctions)) {
                postFunctions.addAll(0, parentPostFunctions);
            }
        }
    }
}
