/*
 * Starts an embedded realtime pipeline job from a Configuration. entry reads the task id and name,
 * builds a per-task PipelineLogger and RealtimeTaskContext, and calls
 * ConfigParser.getRealtimeCoreConf(). It then renames the current thread to carry the task id and
 * logs a filtered copy of the configuration. Finally it hands a new RealtimeJobContainer and the
 * configuration to the RealtimeJobManager singleton. The original thread name is restored in
 * finally, whether startJob returns or throws.
 */
package com.fr.dp.integration;

import com.fr.dp.integration.core.job.RealtimeJobContainer;
import com.fr.dp.integration.core.job.RealtimeJobManager;
import com.fr.dp.integration.core.job.RealtimeTaskContext;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.util.ConfigParser;
import com.fr.dp.integration.job.PipelineExecuteResult;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.SensitiveUtil;

public class EmbeddedRealEngine<T> implements RealtimeEngine<T> {
    public static PipelineExecuteResult entry(final Configuration configuration) {
        String oldThreadName = Thread.currentThread().getName();

        try {
            String pipelineTaskId = configuration.getString("pipelineTaskId");
            String pipelineTaskName = configuration.getString("pipelineTaskName");
            PipelineLogger logger = PipelineLogger.getLogger(pipelineTaskId);
            RealtimeTaskContext realtimeTaskContext = new RealtimeTaskContext(pipelineTaskId, pipelineTaskName, logger);

            ConfigParser.getRealtimeCoreConf();

            // For example, thread "worker-3" running task id "42" becomes
            // "worker-3-realtime-pipelineTaskId[42]" until startJob finishes.
            Thread.currentThread().setName(
                    String.format("%s-realtime-pipelineTaskId[%s]",
                            oldThreadName,
                            pipelineTaskId
                    )
            );

            printDebugInfo(configuration);

            RealtimeJobContainer container = new RealtimeJobContainer(realtimeTaskContext);
            return RealtimeJobManager.getInstance().startJob(container, configuration);
        } finally {
            Thread.currentThread().setName(oldThreadName);
        }
    }

    public static void printDebugInfo(Configuration configuration) {
        // Sensitive filtering is applied to the object returned by clone(), not to the
        // configuration that entry later passes to startJob.
        Configuration logConfiguration = configuration.clone();
        SensitiveUtil.filterSensitiveConfiguration(logConfiguration);
        DPLogger.getLogger().info("\n" + logConfiguration.beautify());
    }
}
