/*
 * Contract for producing a result of type R from a processor config and an execution context.
 */
package com.lorbenex.polars.cengine.indexboost;

import com.lorbenex.polars.cengine.CustomProcessorConfig;
import com.lorbenex.polars.io.Context;

public interface IndexBooster<R, C extends CustomProcessorConfig> {
    R get(C config, Context context);
}
