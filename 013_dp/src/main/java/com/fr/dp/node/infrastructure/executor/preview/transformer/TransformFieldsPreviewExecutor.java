/*
 * Works out the output columns of a transformer node from its inputs' column metadata alone,
 * without reading rows. Like the data preview, it has the node write the flow's step configuration
 * and picks the entry whose stepId matches the node id. Each upstream column list becomes a Spark
 * input frame keyed by its upstream id. The step always runs on SparkStepCompute, whatever
 * computeType the entry names, and the resulting frame's dialect columns are returned.
 */
package com.fr.dp.node.infrastructure.executor.preview.transformer;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.spark.io.frame.SparkInputFrame;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.core.step.compute.SparkStepCompute;
import com.fr.dp.integration.core.step.compute.StepCompute;
import com.fr.dp.node.domain.entities.TransformerNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.conf.SimpleConfigurationBuilder;
import com.fr.dp.node.infrastructure.executor.preview.AbstractFieldsPreviewExecutor;
import com.fr.dp.util.Configuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TransformFieldsPreviewExecutor extends AbstractFieldsPreviewExecutor<TransformerNode> {
    private final TransformerNode node;
    private final List<DataFlowNode> nodes;
    private final List<IDataFlowLine> lines;

    public TransformFieldsPreviewExecutor(TransformerNode node, List<DataFlowNode> nodes, List<IDataFlowLine> lines) {
        this.node = node;
        this.nodes = nodes;
        this.lines = lines;
    }

    @Override
    public List<DialectMetaColumn> preview(Map<String, List<DialectMetaColumn>> columns) throws Exception {
        ConfigurationBuilder<SimpleConfigurationBuilder> builder = new SimpleConfigurationBuilder();
        Map<String, ETLFrame<?>> etlFrameMap = new HashMap<>();
        node.build("", nodes, lines, builder);
        // No matching step entry throws a RuntimeException with no message, just as in the data
        // preview.
        Configuration configuration = builder.build().getListConfiguration("step").stream().filter(config -> config
                .getString("stepId").equals(node.getId())).findFirst().orElseThrow(RuntimeException::new);
        columns.forEach((key, value) -> {
            String name = UUID.randomUUID().toString();
            // These frames wrap column definitions only, so the compute below derives output
            // schema rather than rows.
            etlFrameMap.put(key, new SparkInputFrame(key, value));
        });
        // computeType is not read here, so a step set to in-memory compute still has its columns
        // derived through Spark.
        StepCompute stepCompute = new SparkStepCompute(node.getId(), etlFrameMap);
        ETLFrame<?> compute = stepCompute.compute(configuration);
        return compute.getDialectMetaColumn();
    }
}
