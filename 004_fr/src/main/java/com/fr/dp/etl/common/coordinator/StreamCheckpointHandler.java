/*
 * Callbacks that update checkpoint data and the checkpoint period for a job's operator.
 */
package com.fr.dp.etl.common.coordinator;

import java.util.Map;

public interface StreamCheckpointHandler {

    void updateCheckPoint(String jobId, String operatorId, Map<String, Object> map);

    void updateCheckpointPeriod(String jobId, String operatorId, String uuid);
}
