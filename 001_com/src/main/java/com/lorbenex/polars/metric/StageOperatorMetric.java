/*
 * Per-stage registry of operator metrics keyed by id, with a way to write them to a stream.
 */
package com.lorbenex.polars.metric;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public interface StageOperatorMetric {

  OperatorMetric metric(String id);

  void out(OutputStream stream) throws IOException;

  Map<Integer, OperatorMetric> getOperators();

}
