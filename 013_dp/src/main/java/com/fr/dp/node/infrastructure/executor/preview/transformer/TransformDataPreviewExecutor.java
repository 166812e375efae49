/*
 * Runs one transformer node's step on sample rows from its upstream previews to build that node's
 * own preview. The node writes the step configuration for the whole flow into a builder, and the
 * entry whose stepId matches the node id is chosen. Each upstream PreviewData becomes a Spark
 * input frame keyed by its map key. The step then runs with Spark or in-memory compute, as the
 * entry's computeType says, and rows are read back until their summed memory size passes
 * PREVIEW_DATA_SIZE. Subclasses supply response, which turns the PreviewData into a bean.
 */
package com.fr.dp.node.infrastructure.executor.preview.transformer;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.ListResultSet;
import com.fr.dp.datasource.rs.SampleDataResultSet;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.spark.io.frame.SparkInputFrame;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.core.step.AbstractTransformStep;
import com.fr.dp.integration.core.step.compute.MemoryStepCompute;
import com.fr.dp.integration.core.step.compute.SparkStepCompute;
import com.fr.dp.integration.core.step.compute.StepCompute;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.domain.entities.TransformerNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.conf.SimpleConfigurationBuilder;
import com.fr.dp.node.infrastructure.executor.preview.AbstractDataPreviewExecutor;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TransformDataPreviewExecutor<NODE extends TransformerNode, BEAN>
        extends AbstractDataPreviewExecutor<NODE, BEAN> {
    /**
     * The flow graph handed to node.build so it can write step configuration; the one-argument
     * constructor supplies empty lists.
     */
    private final List<DataFlowNode> nodes;
    private final List<IDataFlowLine> lines;
    /**
     * Written into the step's parameter.previewIndex before compute; constructors without this
     * argument pass -1.
     */
    private final int previewIndex;

    public TransformDataPreviewExecutor(NODE node) {
        this(node, new ArrayList<DataFlowNode>(), new ArrayList<IDataFlowLine>());
    }

    public TransformDataPreviewExecutor(NODE node, List<DataFlowNode> nodes,
                                        List<IDataFlowLine> lines) {
        this(node, nodes, lines, -1);
    }

    public TransformDataPreviewExecutor(NODE node, List<DataFlowNode> nodes,
                                        List<IDataFlowLine> lines, int previewIndex) {
        super(node);
        this.nodes = nodes;
        this.lines = lines;
        this.previewIndex = previewIndex;
    }

    @Override
    public PreviewData preview(Map<String, PreviewData> previousData) throws Exception {
        ConfigurationBuilder<SimpleConfigurationBuilder> builder = new SimpleConfigurationBuilder();
        Map<String, ETLFrame<?>> etlFrameMap = new HashMap<>();
        // Fills the builder with step entries, which must happen before builder.build() is read
        // below.
        node.build("", nodes, lines, builder);
        // The configuration holds entries for every step; only the one whose stepId equals this
        // node's id is used, and if none matches a RuntimeException with no message is thrown.
        Configuration configuration = builder.build().getListConfiguration("step").stream().filter(config -> config
                .getString("stepId").equals(node.getId())).findFirst().orElseThrow(RuntimeException::new);
        // A missing computeType counts as SPARK; a value that is not an enum constant makes
        // valueOf throw IllegalArgumentException.
        AbstractTransformStep.ComputeType computeType = AbstractTransformStep.ComputeType.valueOf(configuration
                .getString("computeType", "SPARK"));
        configuration.set("parameter.previewIndex", previewIndex);
        // Each frame gets a random UUID name so frames stay distinct, while the map key, the
        // upstream id, is what the step uses to find its input.
        previousData.forEach((key, value) -> {
            String name = UUID.randomUUID().toString();
            etlFrameMap.put(key, new SparkInputFrame(key, name, new SampleDataResultSet(new ListResultSet(value
                    .getRecords(), value.getColumns()), Collections.emptyList())));
        });
        // Any compute type other than SPARK, for example MEMORY, runs through MemoryStepCompute.
        StepCompute stepCompute = computeType == AbstractTransformStep.ComputeType.SPARK ? new SparkStepCompute(node
                .getId(), etlFrameMap) : new MemoryStepCompute(node.getId(), etlFrameMap);
        ETLFrame<?> compute = stepCompute.compute(configuration);
        // try-with-resources closes the result set once reading ends, including when an exception
        // is thrown.
        try (DPResultSet<Column, Record> preview = compute.preview()) {
            List<Record> records = new ArrayList<>();
            long size = 0;
            while (preview.next()) {
                Record row = preview.getRow();
                records.add(row);
                size += row.getMemorySize();
                // The test is strict and runs after the row is added, so the row that crosses the
                // limit is kept: with a limit of 100 and rows of 60 bytes, two rows (120 bytes)
                // are returned.
                if (size > PREVIEW_DATA_SIZE) {
                    DPLogger.getLogger().warn("Node {} preview dataset is too large, limit {} bytes, " +
                            "truncated to {} bytes", node.getName(), PREVIEW_DATA_SIZE, size);
                    break;
                }
            }
            // Columns come from the computed frame's metadata, not from the upstream previews.
            return new PreviewData(records, preview.getMetaColumns());
        }
    }
}
