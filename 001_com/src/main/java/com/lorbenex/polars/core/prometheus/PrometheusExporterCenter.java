/*
 * Types the exporter components' ComponentType and declares nothing beyond FunctionCore.
 */
package com.lorbenex.polars.core.prometheus;

import com.lorbenex.polars.core.component.FunctionCore;

public interface PrometheusExporterCenter extends FunctionCore {
}
