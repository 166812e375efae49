/*
 * Builds one step's output frame from its upstream frames, keyed by id.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.etl.frame.ETLFrame;

import java.util.Map;

public interface SparkStepHandler<T> {

    ETLFrame<T> handle(String stepId, Map<String, ETLFrame<T>> etlFrameMap);
}
