/*
 * Splits a job with one reader into parallel slices. The reader is split first, using a count
 * taken from its TABLE query settings. Each writer is then asked for exactly as many slices as the
 * reader produced, so reader and writer slices pair up by index. Slice i becomes its own
 * job.content entry holding reader slice i, each writer's slice i and a copy of every other step;
 * each step is tagged with a stepTaskId when there is more than one slice. Finally job.threadInfo
 * is set and the advised channel count is returned.
 */
package com.fr.dp.integration.core.job.split;

import com.fr.common.util.Strings;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.AbstractJobPlugin;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.third.guava.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 支持多任务拆分的任务处理
 * <pre>
 *     reader操作需要知道拆分成多少个任务，writer操作需要知道按照已知的任务数量做拆分，
 *     那么保证了只有一个reader时，先拆分reader，在将任务个数传递给writer。
 * </pre>
 */
public class MultiTaskSplitProcessor implements JobSplitProcessor {

    private static final DPLogger LOGGER = DPLogger.getLogger();

    private final Configuration configuration;

    private final List<AbstractJobPlugin> jobPlugins;

    public MultiTaskSplitProcessor(Configuration jobConfiguration, List<AbstractJobPlugin> jobPlugins, int needChannelNumber) {
        this.configuration = jobConfiguration;
        this.jobPlugins = jobPlugins;
    }


    @Override
    public int split() {
        List<Configuration> steps = configuration.getListConfiguration("job.content[0].step");


        List<Configuration> readerTasksConfigs = new ArrayList<Configuration>();
        List<List<Configuration>> writerTasksConfigs = new ArrayList<List<Configuration>>();
        List<Configuration> transformConfigs = new ArrayList<Configuration>();
        int readerPluginNumbers = 0;
        // reader拆分的线程数
        int readerTaskNumbers = 0;
        int adviceChannelNumber = 1;

        // This first pass handles only the reader, because writers need the reader's actual slice
        // count before they can be split.
        for (int i = 0; i < jobPlugins.size(); i++) {
            AbstractJobPlugin jobPlugin = jobPlugins.get(i);
            Configuration step = steps.get(i);
            PluginType pluginType = PluginType.fromType(step.getString("type"));
            if (pluginType == PluginType.READER) {
                ++readerPluginNumbers;

                // 判断是不是有多个reader任务。
                if (readerPluginNumbers > 1) {
                    LOGGER.error("The concurrency model encounters an error and falls back to execution in non-concurrency mode.");
                    throw FineDPException.asException(DataIntegrationErrorCode.PLUGIN_SPLIT_ERROR,
                            String.format("The number[%s] of reader plugins is greater than one.", readerPluginNumbers));
                }
                adviceChannelNumber = getSplitNumber(jobPlugin.getPluginJobConf());
                readerTasksConfigs = fillStepParameters(step, ((Reader.Job) jobPlugin).split(adviceChannelNumber));
                // The plugin decides how many slices it returns, so this value can differ from
                // adviceChannelNumber. If there is no reader it stays 0, and the writers are asked
                // for 0 slices.
                readerTaskNumbers = readerTasksConfigs.size();
            }
        }

        int allStepThread = 0;
        // 表明是否已经遍历过转换节点。转换节点拆分时，只算一个线程，而不管拆分成了多少个
        boolean visitTransformer = false;
        for (int i = 0; i < jobPlugins.size(); i++) {
            AbstractJobPlugin jobPlugin = jobPlugins.get(i);
            Configuration step = steps.get(i);
            PluginType pluginType = PluginType.fromType(step.getString("type"));
            switch (pluginType) {
                case READER:
                    allStepThread++;
                    break;
                case WRITER:
                    // Example: if the reader returned 3 slices, each writer is asked to split into
                    // 3, and each result is wrapped in clones of the writer step.
                    List<Configuration> writerSlicesConfigs = fillStepParameters(step, ((Writer.Job) jobPlugin).split(readerTaskNumbers));
                    writerTasksConfigs.add(writerSlicesConfigs);
                    allStepThread++;
                    break;
                default:
                    if (!visitTransformer) {
                        visitTransformer = true;
                        allStepThread++;
                    }
                    // Non reader/writer steps are cloned whole and later copied into every slice.
                    transformConfigs.add(step.clone());
                    break;
            }
        }

        mergeReaderAndWriterTaskConfigs(readerTasksConfigs, writerTasksConfigs, transformConfigs);

        // This uses the advised count rather than the actual reader slice count. Example: reader,
        // writer, writer with tableNumber 4 and concurrentRead true gives 3 * 4 = 12.
        configuration.set("job.threadInfo", allStepThread * adviceChannelNumber);
        return adviceChannelNumber;
    }


    private void mergeReaderAndWriterTaskConfigs(List<Configuration> readerTasksConfigs,
                                                 List<List<Configuration>> writerTasksConfigs,
                                                 List<Configuration> transformerConfigs) {

        // At least one writer step must exist.
        if (writerTasksConfigs.isEmpty()) {
            throw FineDPException.asException(DataIntegrationErrorCode.PLUGIN_SPLIT_ERROR,
                    "splitted writer task num[%d] can not be empty.");
        }
        // reader拆分的线程数
        int readTaskNumber = readerTasksConfigs.size();
        for (List<Configuration> writerTaskConfig : writerTasksConfigs) {
            // Every writer must have exactly as many slices as the reader, because the loop below
            // takes slice i from each list.
            if (writerTaskConfig.size() != readTaskNumber) {
                //理论上reader的切片数目和writer相同
                throw FineDPException.asException(DataIntegrationErrorCode.PLUGIN_SPLIT_ERROR,
                        String.format("reader task num[%d] not equals to writer task num[%d].",
                                readerTasksConfigs.size(), writerTaskConfig.size()));
            }
        }
        List<Configuration> jobContendList = configuration.getListConfiguration("job.content");
        Preconditions.checkArgument(!jobContendList.isEmpty(), "The configuration parameter must configure job.content");
        // The first content entry serves as the template cloned for every slice, so any other
        // content entries are not carried into the result.
        Configuration jobContentConfigDemo = jobContendList.get(0);


        List<Configuration> contentConfigs = new ArrayList<Configuration>();
        // With a single slice, no stepTaskId is set and the steps keep their original identity.
        boolean hasMultiSplits = readerTasksConfigs.size() > 1;
        for (int i = 0; i < readerTasksConfigs.size(); i++) {
            Configuration sliceJobContendConf = jobContentConfigDemo.clone();
            List<Configuration> splitStepsConfig = new ArrayList<Configuration>();

            // 存在多个切片时，拆分的时候设置stepTaskId
            if (hasMultiSplits) {
                readerTasksConfigs.get(i).set("stepTaskId", generateTaskStepId(readerTasksConfigs.get(i), i));
            }

            // Within each slice the reader comes first, then the writers in step order, then the
            // other steps. The original order of the steps is therefore not kept when a
            // transformer sat between them.
            splitStepsConfig.add(readerTasksConfigs.get(i));

            for (List<Configuration> writerTasksConfig : writerTasksConfigs) {
                if (hasMultiSplits) {
                    writerTasksConfig.get(i).set("stepTaskId", generateTaskStepId(writerTasksConfig.get(i), i));
                }
                splitStepsConfig.add(writerTasksConfig.get(i));
            }

            // 生成转换节点拆分之后的配置
            List<Configuration> transformerSliceConfigs = new ArrayList<Configuration>();
            for (Configuration transformerConfig : transformerConfigs) {
                // Each slice gets its own clone, so the stepTaskId set for one slice does not
                // appear in another.
                Configuration sliceTransformerConfig = transformerConfig.clone();
                if (hasMultiSplits) {
                    sliceTransformerConfig.set("stepTaskId", generateTaskStepId(sliceTransformerConfig, i));
                }
                transformerSliceConfigs.add(sliceTransformerConfig);
            }
            splitStepsConfig.addAll(transformerSliceConfigs);


            sliceJobContendConf.set("step", splitStepsConfig);
            // taskId runs from 0 to n-1, where n is the reader's slice count.
            sliceJobContendConf.set("taskId", i);
            contentConfigs.add(sliceJobContendConf);

        }
        // The whole job.content list is replaced by one entry per slice.
        configuration.set("job.content", contentConfigs);
    }

    /**
     * 填充参数配置
     *
     * @param stepConfig   step配置
     * @param parameters   拆分之后的参数配置
     * @return 拆分后的配置
     */
    private List<Configuration> fillStepParameters(Configuration stepConfig, List<Configuration> parameters) {
        List<Configuration> steps = new ArrayList<>();
        for (Configuration parameter : parameters) {
            // A fresh clone for each parameter keeps the step's other keys, such as type and
            // stepId, and replaces only its parameter.
            Configuration stepPrototype = stepConfig.clone();
            stepPrototype.set("parameter", parameter);
            steps.add(stepPrototype);
        }
        return steps;
    }

    private int getSplitNumber(Configuration configuration) {
        String readType = configuration.getString("readType");
        // 读取类型为TABLE时，返回切片数量
        // 其他读取类型不拆分，只拆成一个
        if (readType != null && readType.equals("TABLE")) {
            // For TABLE reads, connection[0].queryConfig must hold tableNumber and concurrentRead.
            // A missing map or key makes the unboxing casts throw, and the factory then falls back
            // to the default split.
            Map<String, Object> queryConfig = configuration.getMap("connection[0].queryConfig");
            int adviceNumber = (int) queryConfig.get("tableNumber");
            boolean concurrentRead = (boolean) queryConfig.get("concurrentRead");
            // 并发读取时切片数至少为1，否则默认为1
            return concurrentRead ? Math.max(adviceNumber, 1) : 1;
        } else {
            return 1;
        }
    }

    private String generateTaskStepId(Configuration configuration, int taskId) {
        // A step without a stepId gets a new random UUID on each call, so its ids differ from
        // slice to slice. The stepId and the slice index are combined with "-" through
        // Strings.join.
        String stepId = configuration.getString("stepId", UUID.randomUUID().toString());
        return Strings.join("-", stepId, taskId);
    }


}
