/*
 * Prepends pipeline context to log messages using the current thread's diagnostic values. When a
 * non-empty task name is present, the message is prefixed with the localized task-name label and
 * the name. Source and target table labels follow, each added only if that name is non-empty.
 */
package com.fr.dp.integration.log;

import com.fr.dp.log.DPLoggerInterceptor;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;

/**
 * 管道日志拦截器
 */
public class PipelineLoggerInterceptor implements DPLoggerInterceptor {

    /**
     * 管道名日志前缀
     */
    private static final String PIPELINE_NAME_PREFIX = InterProviderFactory.getProvider().getLocText("FDL_PieplineInte_Pipeline_Task_Name_Log");

    /**
     * 源表名日志前缀
     */
    private static final String PIPELINE_SOURCE_TABLE_NAME_PREFIX = InterProviderFactory.getProvider().getLocText("FDL_PieplineInte_Pipeline_Task_Source_Table_Name_Log");

    /**
     * 目标表名日志前缀
     */
    private static final String PIPELINE_TARGET_TABLE_NAME_PREFIX = InterProviderFactory.getProvider().getLocText("FDL_PieplineInte_Pipeline_Task_Target_Table_Name_Log");


    public String preHandle(String message) {
        String pipelineTaskName = PipelineDiagnosticContext.getPipelineTaskName();
        // Table names alone never produce a prefix; with no task name the message comes back
        // unchanged.
        if (StringUtils.isNotEmpty(pipelineTaskName)) {
            StringBuilder stringBuilder = new StringBuilder(PIPELINE_NAME_PREFIX).append(": [").append(pipelineTaskName).append("] ");
            String sourceTableFullName = PipelineDiagnosticContext.getSourceTableFullName();

            if (StringUtils.isNotEmpty(sourceTableFullName)) {
                stringBuilder.append(PIPELINE_SOURCE_TABLE_NAME_PREFIX).append(": [").append(sourceTableFullName).append("] ");
            }
            String targetTableFullName = PipelineDiagnosticContext.getTargetTableFullName();
            if (StringUtils.isNotEmpty(targetTableFullName)) {
                stringBuilder.append(PIPELINE_TARGET_TABLE_NAME_PREFIX).append(": [").append(targetTableFullName).append("] ");
            }
            // Example: name orders, source db.a, no target gives "<name label>: [orders] <source
            // label>: [db.a] " followed by the original message.
            message = stringBuilder.append(message).toString();
        }
        return message;
    }
}
