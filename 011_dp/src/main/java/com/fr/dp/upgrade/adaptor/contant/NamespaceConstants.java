/*
 * Names the namespaces under which pipeline records are kept in the persist table. The deprecated
 * v1 draft DAOs read and write the V1 source-table, target-table and config namespaces.
 */
package com.fr.dp.upgrade.adaptor.contant;

public interface NamespaceConstants {
    String PIPELINE_TASK = "PipelineTask";
    String PIPELINE_TASK_V1 = "PipelineTaskV1";
    String PIPELINE_TASK_V2 = "PipelineTaskV2";
    String PIPELINE_SOURCE_TABLE = "PipelineSourceTable";
    String PIPELINE_SOURCE_TABLE_V1 = "PipelineSourceTableV1";
    String PIPELINE_TARGET_TABLE = "PipelineTargetTable";
    String PIPELINE_TARGET_TABLE_V1 = "PipelineTargetTableV1";
    String PIPELINE_CONFIG = "PipelineConfig";
    String PIPELINE_CONFIG_V1 = "PipelineConfigV1";
    String PIPELINE_MAP_CONFIG = "PipelineMapConfig";
}
