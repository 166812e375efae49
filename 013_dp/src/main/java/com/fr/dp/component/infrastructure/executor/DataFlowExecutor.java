/*
 * Binds the generic data-flow job executor to VisualizedComponent jobs, registered under the name
 * DataConversion and preferring the CalculateJobPool.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.domain.entities.DataFlowJobExecutor;
import com.fr.dp.component.domain.entities.VisualizedComponent;

public class DataFlowExecutor extends DataFlowJobExecutor<VisualizedComponent> {
  @Override
  public String name() {
    return "DataConversion";
  }

  @Override
  public String preferPool() {
    return "CalculateJobPool";
  }

  @Override
  protected Class<VisualizedComponent> componentClass() {
    return VisualizedComponent.class;
  }
}
