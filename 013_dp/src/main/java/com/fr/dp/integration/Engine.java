/*
 * Runs one data-integration job on the calling thread. entry reads the component and job ids,
 * renames the thread after the job, then calls load and start in that order. load merges the core
 * settings, rejects a job id that CronJobService reports as running, logs the configuration with
 * sensitive values filtered, and validates it. start reads the trace and priority settings,
 * registers the job info with PerfTrace and starts a JobContainer. One Configuration object is
 * mutated across these steps, so start depends on the job id that load stores under
 * core.container.job.id.
 */
package com.fr.dp.integration;

import com.fr.dp.bind.BindService;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.statistics.PerfTrace;
import com.fr.dp.integration.core.AbstractContainer;
import com.fr.dp.integration.core.job.JobContainer;
import com.fr.dp.integration.core.util.ConfigParser;
import com.fr.dp.integration.core.util.ConfigurationValidate;
import com.fr.dp.integration.job.CronJobService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.SensitiveUtil;
import com.fr.dp.util.StringUtils;

public class Engine {

    /**
     * Needs the componentId and jobid keys; a missing or non-numeric jobid makes Long.parseLong
     * throw before the thread is renamed. The work and job names come from BindService lookups and
     * pass through StringUtils.cutOffStr with a limit of 20 before going into the thread name.
     */
    public static void entry(final Configuration configuration, final LogChangeListener logChangeListener) {
        String componentId = configuration.getString("componentId");
        String workId = BindService.NODE_WORK.get(componentId);
        String workName = BindService.WORK_NAME.get(workId);
        String jobName = BindService.TASK_NAME.get(componentId);
        String jobIdString = configuration.getString("jobid");
        long jobId = Long.parseLong(jobIdString);

        String threadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName(String.format("%s-job[%d]-workName[%s]-jobName[%s]",
                    threadName, jobId, StringUtils.cutOffStr(workName, 20), StringUtils.cutOffStr(jobName, 20)));

            String identifier = configuration.getString("job.jobIdentifier", "EmptyIdentifier");

            Engine.load(jobId, configuration);
            Engine.start(configuration, identifier, logChangeListener);
        } finally {
            // Runs even when load or start throws, so the thread always gets its old name back.
            Thread.currentThread().setName(threadName);
        }
    }

    public static void load(long jobId, Configuration configuration) {
        // Merged first so that validation and logging both see the core settings.
        ConfigParser.merge(configuration, ConfigParser.getCronCoreConf(configuration));

        duplicateTaskVerify(jobId);
        configuration.set("core.container.job.id", jobId);

        DPLogger.getLogger().info("\n" + filterJobConfiguration(configuration) + "\n");
        // The debug dump is filtered on a clone, so the live configuration keeps its real values.
        Configuration debugConfiguration = configuration.clone();
        SensitiveUtil.filterSensitiveConfiguration(debugConfiguration);
        DPLogger.getLogger().debug(debugConfiguration.toJSON());

        //校验参数
        ConfigurationValidate.doValidate(configuration);
    }

    public static void start(Configuration allConf, String identifier, LogChangeListener logChangeListener) {

        int channelNumber = 0;
        JobContainer container = new JobContainer(allConf, identifier, logChangeListener);

        long job_id = allConf.getLong("core.container.job.id", 0);

        boolean traceEnable = allConf.getBool("core.container.trace.enable", true);
        boolean perfReportEnable = allConf.getBool("core.dataXServer.reportPerfLog", true);
        int priority = 0;
        try {
            // An unset variable gives null, which parseInt also rejects with
            // NumberFormatException, so priority stays 0 and a warning is logged.
            priority = Integer.parseInt(System.getenv("SKYNET_PRIORITY"));
        } catch (NumberFormatException e) {
            DPLogger.getLogger().warn("prioriy set to 0, because NumberFormatException, the value is: " + System.getenv("SKYNET_PRIORITY"));
        }
        Configuration jobInfoConfig = allConf.getConfiguration("job.jobInfo");

        PerfTrace perfTrace = PerfTrace.getInstance(true, job_id, -1, priority, traceEnable);
        perfTrace.setJobInfo(jobInfoConfig, perfReportEnable, channelNumber);
        ((AbstractContainer) container).start();

    }

    /**
     * Throws TASK_DUPLICATE_ERROR when the job id, cast to int, is already running.
     */
    private static void duplicateTaskVerify(long jobId) {
        boolean duplicateTask = CronJobService.INSTANCE.isRunning((int) jobId);

        if (duplicateTask) {
            throw FineDPException.asException(DataIntegrationErrorCode.TASK_DUPLICATE_ERROR, String.format("Job[%s] is running.", jobId));
        }
    }

    /**
     * Builds the info-log view: a clone of job, plus a cloned top-level jobIdentifier when one
     * exists, with sensitive values in content filtered and core attached. The result is
     * pretty-printed.
     */
    public static String filterJobConfiguration(Configuration configuration) {
        Configuration jobConfWithSetting = configuration.getConfiguration("job").clone();
        if (configuration.get("jobIdentifier") != null) {
            Configuration jobIdentifier = configuration.getConfiguration("jobIdentifier").clone();
            jobConfWithSetting.set("jobIdentifier", jobIdentifier);
        }
        Configuration jobContent = jobConfWithSetting.getConfiguration("content");
        SensitiveUtil.filterSensitiveConfiguration(jobContent);
        jobConfWithSetting.set("content", jobContent);

        jobConfWithSetting.set("core", configuration.getConfiguration("core"));
        return jobConfWithSetting.beautify();
    }
}
