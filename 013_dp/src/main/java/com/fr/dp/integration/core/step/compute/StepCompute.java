/*
 * Computes a step's result frame from its configuration.
 */
package com.fr.dp.integration.core.step.compute;

import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.util.Configuration;

public interface StepCompute {

    ETLFrame<?> compute(Configuration configuration);

}
