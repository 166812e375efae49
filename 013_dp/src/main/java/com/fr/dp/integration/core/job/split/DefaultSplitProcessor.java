/*
 * This is the fallback way of splitting a job. Each reader and writer plugin is asked for a single
 * slice, and every other step keeps its existing parameter block as its one slice. The slices are
 * then written back, by position, as the parameters of the steps in job.content[0]. The method
 * also sets taskId 0 and a thread count in which each reader and writer counts as one and all
 * transformer steps together count as one. It always returns 1.
 */
package com.fr.dp.integration.core.job.split;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.AbstractJobPlugin;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的拆分逻辑
 */
public class DefaultSplitProcessor implements JobSplitProcessor {

    private static final DPLogger LOGGER = DPLogger.getLogger();

    private final Configuration configuration;

    private final List<AbstractJobPlugin> jobPlugins;

    public DefaultSplitProcessor(Configuration jobConfiguration,
                                 List<AbstractJobPlugin> jobPlugins,
                                 int needChannelNumber) {
        this.configuration = jobConfiguration;
        this.jobPlugins = jobPlugins;
    }


    @Override
    public int split() {
        // 切片不生效，每个插件拆分成一个切片
        int adviceSplitNumber = 1;
        List<Configuration> steps = configuration.getListConfiguration("job.content[0].step");

        List<Configuration> splitConfig = new ArrayList<Configuration>();
        int allStepThread = 0;
        // 表明是否已经遍历过转换节点。转换节点拆分时，只算一个线程，而不管拆分成了多少个
        boolean visitTransformer = false;
        for (int i = 0; i < jobPlugins.size(); i++) {
            AbstractJobPlugin jobPlugin = jobPlugins.get(i);
            String pluginName = jobPlugin.getPluginName();
            // Plugins and steps are paired by index, so jobPlugins must follow the order of
            // job.content[0].step and must not be longer than it.
            Configuration step = steps.get(i);
            PluginType pluginType = PluginType.fromType(step.getString("type"));
            List<Configuration> slicesConfigs = new ArrayList<Configuration>();
            switch (pluginType) {
                case READER:
                    // The cast requires a READER step to be backed by a Reader.Job. The value 1 is
                    // only advice, and a plugin that returns more or fewer slices makes the merge
                    // below throw.
                    slicesConfigs = ((Reader.Job) jobPlugin).split(adviceSplitNumber);
                    allStepThread++;
                    break;
                case WRITER:
                    slicesConfigs = ((Writer.Job) jobPlugin).split(adviceSplitNumber);
                    allStepThread++;
                    break;
                default:
                    if (!visitTransformer) {
                        visitTransformer = true;
                        // Example: the steps reader, transformer, transformer, writer give 1 + 1 +
                        // 0 + 1, so allStepThread is 3.
                        allStepThread++;
                    }
                    // Steps that are neither readers nor writers are not split, and their current
                    // parameter block is reused unchanged as their single slice.
                    slicesConfigs.add(step.getConfiguration("parameter"));
                    break;
            }
            LOGGER.info("fdi Job [{}] splits to [{}] tasks.", pluginName, slicesConfigs.size());
            splitConfig.addAll(slicesConfigs);
        }


        mergeReaderAndWriterTaskConfigs(splitConfig);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("contentConfig configuration: " + JsonUtil.toJsonString(splitConfig));
        }

        configuration.set("job.content[0].taskId", 0);
        configuration.set("job.threadInfo", allStepThread);

        return adviceSplitNumber;
    }


    private void mergeReaderAndWriterTaskConfigs(List<Configuration> stepConfigs) {
        //reader、writer 任务已经被分配好，将拆分后的参数装配回各个step
        List<Configuration> listConfiguration = this.configuration.getListConfiguration("job.content[0].step");

        // There must be exactly one slice per step. For example, 4 steps where one writer returned
        // 2 slices gives 5 slices, and the method throws PLUGIN_SPLIT_ERROR.
        if (stepConfigs.size() != listConfiguration.size()) {
            throw FineDPException.asException(DataIntegrationErrorCode.PLUGIN_SPLIT_ERROR,
                    String.format(" splitted task num[%d] not equals to step's task num[%d].",
                            stepConfigs.size(), listConfiguration.size()));
        }

        for (int i = 0; i < stepConfigs.size(); i++) {
            // Slice i replaces the parameter of step i, which relies on the slice order matching
            // the step order from the loop above.
            listConfiguration.get(i).set("parameter", stepConfigs.get(i));
        }

        // The step list with its new parameters is stored again under the same path.
        this.configuration.set("job.content[0].step", listConfiguration);
    }
}
