/*
 * Declares one operation that changes a target table by name, returning a boolean.
 */
package com.fr.dp.integration.core.job.schedule;

public interface PipelineConfigModifier {

    boolean modifyTargetTable(String tableName);
}
