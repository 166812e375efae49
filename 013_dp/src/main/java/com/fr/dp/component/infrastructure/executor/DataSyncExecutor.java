/*
 * Binds the generic data-flow job executor to DataSyncComponent jobs, registered under the name
 * DataSync and sharing the CalculateJobPool with DataConversion.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.domain.entities.DataFlowJobExecutor;
import com.fr.dp.component.domain.entities.DataSyncComponent;

public class DataSyncExecutor extends DataFlowJobExecutor<DataSyncComponent> {
  @Override
  public String name() {
    return "DataSync";
  }

  @Override
  public String preferPool() {
    return "CalculateJobPool";
  }

  @Override
  protected Class<DataSyncComponent> componentClass() {
    return DataSyncComponent.class;
  }
}
