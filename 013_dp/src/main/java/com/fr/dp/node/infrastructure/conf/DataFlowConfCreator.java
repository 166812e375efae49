/*
 * Builds the Configuration objects that describe a data flow: a list of steps, the lines between
 * them and a compute type. Simple and preview configurations go through a
 * SimpleConfigurationBuilder, while execution configurations go through a CronConfigurationBuilder
 * keyed by a numeric job id. Each path first sets the compute type from getComputeType, then lets
 * every node add its steps, then adds one edge per line. The job id map and counter are static, so
 * every caller in the JVM shares them, and no method here removes an entry.
 */
package com.fr.dp.node.infrastructure.conf;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.CronConfigurationBuilder;
import com.fr.dp.integration.configuration.line.DefaultLineBuilder;
import com.fr.dp.integration.core.step.config.FDLIntegrationConfig;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.domain.entities.DistributeDateFlowNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.exception.StepErrorException;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DataFlowConfCreator {

    /**
     * Maps a component id to the job id handed out for it; computeIfAbsent on a ConcurrentHashMap
     * runs atomically per key, so concurrent callers with the same id get the same number.
     */
    private static final Map<String, Integer> JOB_MAP = new ConcurrentHashMap<>();

    /**
     * Next job id to hand out; it starts at 1, so the first new key gets 1 and the second gets 2.
     */
    private static final AtomicInteger MAX_INDEX = new AtomicInteger(1);

    public static Configuration createSimpleConf(String workId, String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines) {
        ConfigurationBuilder builder = new SimpleConfigurationBuilder();
        builder.setComputeType(getComputeType(nodes));
        // With lines null, only one edge from the first node to the second is added, so nodes must
        // then hold at least two entries or get throws IndexOutOfBoundsException.
        if (lines == null) {
            builder.addLine(new DefaultLineBuilder(nodes.get(0).getId(), nodes.get(1).getId()).build());
        } else {
            for (IDataFlowLine line : lines) {
                builder.addLine(new DefaultLineBuilder(line.getFrom(), line.getTo()).build());
            }
        }
        for (DataFlowNode node : nodes) {
            node.buildSimpleConfig(builder);
        }
        // workId and componentId are set after build, so they sit at the top level of the result
        // beside line, step, distribute and computeType.
        Configuration simpleConf = builder.build();
        simpleConf.set("workId", workId);
        simpleConf.set("componentId", componentId);
        return simpleConf;
    }

    /**
     * The job id is stable per componentId across calls; error limit settings are copied from
     * conf, with errorLimit.enable defaulting to false and errorLimit.limit to 0 when absent.
     */
    public static Configuration createExecuteConf(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, Configuration conf) {
        String workId = conf.getString("workId");
        Configuration executeConf = createExecuteConf(addOrReturnExistJobId(componentId), workId, componentId, nodes, lines);
        // 加上一些同步设置
        executeConf.set("job.setting.errorLimit.collectError", conf.getBool("errorLimit.enable", false));
        executeConf.set("job.setting.errorLimit.record", conf.getInt("errorLimit.limit", 0));
        executeConf.set("workId", workId);
        executeConf.set("componentId", componentId);
        return executeConf;
    }

    public static Configuration createExecuteConf(int jobId, String workId, String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines) {
        CronConfigurationBuilder builder = createCronConfigurationBuilder(jobId, componentId, nodes, lines);
        return builder.buildWithMemory(workId, componentId);
    }

    /**
     * Order is compute type, then node steps, then edges; unlike createSimpleConf, lines must be
     * non-null here because lineToConfig iterates it directly.
     */
    public static CronConfigurationBuilder createCronConfigurationBuilder(int jobId, String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines) {
        CronConfigurationBuilder builder = new CronConfigurationBuilder(String.valueOf(jobId)).identifier(componentId);
        builder.setComputeType(getComputeType(nodes));
        nodeToConfig(componentId, nodes, lines, builder);
        lineToConfig(lines, builder);
        return builder;
    }

    /**
     * Nodes are built with an empty componentId, and lines must be non-null for lineToConfig.
     */
    public static Configuration createPreviewConf(List<DataFlowNode> nodes, List<IDataFlowLine> lines) {
        ConfigurationBuilder builder = new SimpleConfigurationBuilder();
        builder.setComputeType(getComputeType(nodes));
        previewNodeToConfig("", nodes, lines, builder);
        lineToConfig(lines, builder);
        return builder.build();
    }

    /**
     * Reader nodes add only their simple config, while every other node gets the full build with
     * the whole node and line lists.
     */
    private static void previewNodeToConfig(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder configurationBuilder) {
        for (DataFlowNode node : nodes) {
            if (node.pluginType() == PluginType.READER) {
                node.buildSimpleConfig(configurationBuilder);
            } else {
                node.build(componentId, nodes, lines, configurationBuilder);
            }
        }
    }

    private static void nodeToConfig(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, CronConfigurationBuilder configurationBuilder) {
        for (DataFlowNode node : nodes) {
            try {
                node.build(componentId, nodes, lines, configurationBuilder);
            } catch (Exception e) {
                // The loop stops at the first failing node, and the wrapper carries that node's id
                // so the caller can tell which step broke.
                throw new StepErrorException(node.getId(), e);
            }
        }
    }

    private static void lineToConfig(List<IDataFlowLine> lines, ConfigurationBuilder configurationBuilder) {
        for (IDataFlowLine line : lines) {
            configurationBuilder.addLine(new DefaultLineBuilder(line.getFrom(), line.getTo()).build());
        }
    }

    /**
     * The first call for a key takes the counter's current value and advances it; later calls
     * return the stored number, e.g. "a" gives 1, "b" gives 2, "a" again gives 1.
     */
    public static int addOrReturnExistJobId(String jobId) {
        return JOB_MAP.computeIfAbsent(jobId, j -> MAX_INDEX.getAndIncrement());
    }

    /**
     * The result is SPARK when memory compute is switched off globally, SPARK when any unwrapped
     * node forces Spark, and MEMORY otherwise; e.g. flag on and one node with forceSparkCompute
     * true gives SPARK.
     */
    private static String getComputeType(List<DataFlowNode> nodes) {
        boolean memoryComputeOpen = FDLIntegrationConfig.getInstance().getFdlMemoryComputeOpen();
        List<DataFlowNode> flowNodes = new ArrayList<>();
        //分发节点取其内部包装的节点来判断
        for (DataFlowNode node : nodes) {
            // The match is on the exact simple class name, so only nodes whose class is named
            // DistributeDateFlowNode are unwrapped to their inner node.
            if (node.getClass().getSimpleName().equals("DistributeDateFlowNode")) {
                flowNodes.add(((DistributeDateFlowNode) node).getDataFlowNode());
            } else {
                flowNodes.add(node);
            }
        }
        String computeType = !memoryComputeOpen ?
                "SPARK" : flowNodes.stream().anyMatch(DataFlowNode::forceSparkCompute) ?
                "SPARK" : "MEMORY";
        DPLogger.getLogger().info(Thread.currentThread().getName() + "'s compute type is:" + computeType);
        return computeType;
    }
}
