/*
 * A transformer node that groups rows by a list of dimensions and aggregates a list of metrics.
 * check runs each dimension's and metric's own validation, which returns localization keys, and
 * turns those keys into failures in the build log. render maps both lists to parameter-rendered
 * copies. build wraps them in a GroupSummaryTable and passes its JSON to a GroupSummaryBuilder
 * transformer. The node always reports forceSparkCompute as true, and adds a distinct-value
 * preview on top of the parent's preview types.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.GroupSummaryBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.DistinctDataPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.GroupSummaryPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.query.FdlQueryPlanTable;
import com.fr.dp.query.group.dimension.FdlDimension;
import com.fr.dp.query.group.metric.FdlMetric;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class GroupSummaryNode extends TransformerNode {

    private List<FdlDimension> dimensions;
    private List<FdlMetric> metrics;

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        // Holds the localization keys that checkValid adds. They are turned into localized
        // failures only after every dimension and metric has been checked.
        List<String> errorCodeResult = new ArrayList<>();
        DevCheckUtils.idCheck(getId(), results);
        // Both lists must be non-null. If either is null, a single "empty" failure is reported
        // instead. Two empty lists pass with no failure from this branch.
        if (dimensions != null && metrics != null) {
            dimensions.forEach(fdlDimension -> fdlDimension.checkValid(errorCodeResult));
            metrics.forEach(fdlMetric -> fdlMetric.checkValid(errorCodeResult));
            errorCodeResult.forEach(s -> results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal(s))));
        } else {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Data_Group_Summary_Empty")));
        }
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    @Override
    public GroupSummaryNode render(List<DPParam> params) {
        GroupSummaryNode renderedNode = new GroupSummaryNode();
        copyDataFlowNode(this, renderedNode);
        // Needs both lists non-null, since each is streamed without a guard. The copy gets new
        // lists holding the rendered items.
        renderedNode.setDimensions(dimensions.stream().map(fdlDimension -> fdlDimension.renderParam(params)).collect(Collectors.toList()));
        renderedNode.setMetrics(metrics.stream().map(fdlMetric -> fdlMetric.renderParam(params)).collect(Collectors.toList()));
        return renderedNode;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // A new GroupSummaryTable is made on every build, so each build gets a new random
        // temporary table name inside the JSON.
        FdlQueryPlanTable fdlTableContent = new GroupSummaryTable(dimensions, metrics);
        builder.addNode(new GroupSummaryBuilder().newTransformer(id).rTableJsonStr(JsonUtil.toJsonString(fdlTableContent)).build());
    }

    @Override
    public PreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String componentName) {
        return new GroupSummaryPreviewExecutor(this, nodeList, lines, params, componentName);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type,
                                                                                                 List<DataFlowNode> nodes,
                                                                                                 List<IDataFlowLine> lines,
                                                                                                 List<DPParam> params,
                                                                                                 int previewIndex) {
        // Only DISTINCT_STRING_FIELD_DATA is handled here. Any other type goes to the parent
        // class.
        switch (type) {
            case DISTINCT_STRING_FIELD_DATA:
                return (PreviewCacheExecutor) new DistinctDataPreviewExecutor();
            default:
                return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
        }
    }

    public List<FdlDimension> getDimensions() {
        return dimensions;
    }

    public void setDimensions(List<FdlDimension> dimensions) {
        this.dimensions = dimensions;
    }

    public List<FdlMetric> getMetrics() {
        return metrics;
    }

    public void setMetrics(List<FdlMetric> metrics) {
        this.metrics = metrics;
    }

    /**
     * Returns true unconditionally, whatever the dimensions and metrics are.
     */
    @Override
    public boolean forceSparkCompute() {
        return true;
    }

}
