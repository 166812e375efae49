/*
 * Chooses how a job is split into tasks and runs that split. MultiTaskSplitProcessor is used only
 * when every step is a reader or a writer; otherwise DefaultSplitProcessor is used. If choosing or
 * splitting throws, the exception is first passed to the cancellation handler, then logged, and
 * DefaultSplitProcessor is run on the same configuration. The split's return value goes back to
 * the caller unchanged.
 */
package com.fr.dp.integration.core.job.split;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.integration.common.plugins.AbstractJobPlugin;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.util.List;

public class JobSplitFactory {

    public static int split(Configuration jobConfiguration, List<AbstractJobPlugin> jobPlugins, int needChannelNumber) {
        try {
            JobSplitProcessor processor = produceProcessor(jobConfiguration, jobPlugins, needChannelNumber);
            return processor.split();
        } catch (Exception e) {
            // Cancellation handling runs before the fallback, so a cancelled job is not treated
            // like an ordinary split failure.
            TerminableExceptionUtils.handleContainsCancelException(e);
            DPLogger.getLogger().error("job split failed, fallback to the default segmentation logic, {}", e.getMessage());
            JobSplitProcessor processor = new DefaultSplitProcessor(jobConfiguration, jobPlugins, needChannelNumber);
            // A failure in the fallback is not caught here and propagates to the caller.
            return processor.split();
        }
    }


    private static JobSplitProcessor produceProcessor(Configuration jobConfiguration,
                                                      List<AbstractJobPlugin> jobPlugins,
                                                      int needChannelNumber) {

        boolean isBasicOperators = true;
        List<Configuration> steps = jobConfiguration.getListConfiguration("job.content[0].step");
        // An empty step list leaves isBasicOperators true, so the multi-task splitter is chosen.
        for (Configuration step : steps) {
            if (!isBasicOperator(step)) {
                isBasicOperators = false;
                break;
            }
        }
        if (isBasicOperators) {
            return new MultiTaskSplitProcessor(jobConfiguration, jobPlugins, needChannelNumber);
        }
        return new DefaultSplitProcessor(jobConfiguration, jobPlugins, needChannelNumber);

    }


    private static boolean isBasicOperator(Configuration step) {
        PluginType pluginType = PluginType.fromType(step.getString("type"));
        // Any other type, such as a transformer, rules out the multi-task splitter for the whole
        // job.
        return pluginType == PluginType.READER || pluginType == PluginType.WRITER;
    }
}
