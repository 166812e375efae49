/*
 * Supplies a pipeline task's configuration by task id, and its current save point for a datasource
 * type.
 */
package com.fr.dp.integration.core.job.schedule;

import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

public interface PipelineConfigFactory {

    Configuration getPipelineConfig(String pipelineTaskId);

    Pair<String, String> getCurrentSavePoint(String pipelineTaskId, String datasourceType);
}
