/*
 * Builds the job configuration, then writes the work id, the component id and an estimated memory
 * size into the first job content entry.
 */
package com.fr.dp.integration.configuration;

import com.fr.dp.integration.core.util.MemoryUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

public class CronConfigurationBuilder extends ConfigurationBuilder<CronConfigurationBuilder> {

    public CronConfigurationBuilder(String jobId) {
        super(jobId);
    }

    public Configuration buildWithMemory(String workId, String componentId) {
        Configuration content = build();
        Configuration configuration = content.getConfiguration("job.content[0]");
        configuration.set("workId", workId);
        configuration.set("componentId", componentId);

        long memory = MemoryUtils.calculateMemory(configuration);
        // Divides bytes by 1024 * 1024 to get megabytes, with truncation, e.g. 209715200 bytes
        // logs as 200MB.
        DPLogger.getLogger().info("Job {} may use {}MB memory", content.getConfiguration("job.jobIdentifier"),
                memory / (1024 * 1024));
        // Set again through the full path on content, the object that is returned.
        content.set("job.content[0].memory", memory);
        return content;
    }
}
