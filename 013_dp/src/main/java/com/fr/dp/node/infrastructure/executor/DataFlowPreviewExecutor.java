/*
 * Previews one node of a data-flow graph by rebuilding the part of the graph upstream of it as
 * runnable steps. buildSteps finds the upstream nodes and lines and applies params to each node.
 * It then builds steps from a preview configuration and feeds every reader step either column
 * metadata or a stream sample from the reader's datasource. Field queries (source, preview and
 * target fields) run column steps, and data queries run preview steps wrapped in a row-capped
 * result set. Subclasses supply previewAction, and previewLog and calPreviewId both read the
 * inherited previewType.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.PreviewDataResultSet;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.preview.CronPreviewUtil;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.devwork.preview.SqlPreviewBean;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.integration.core.step.AbstractStep;
import com.fr.dp.integration.core.step.PretreatmentReaderStep;
import com.fr.dp.integration.core.step.Step;
import com.fr.dp.integration.core.step.builder.ColumnStepBuilder;
import com.fr.dp.integration.core.step.builder.PreviewStepBuilder;
import com.fr.dp.integration.core.step.builder.StepBuilder;
import com.fr.dp.integration.core.step.column.ColumnStep;
import com.fr.dp.integration.core.step.preview.PreviewStep;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.node.domain.entities.InputPreviewEntityProvider;
import com.fr.dp.node.domain.entities.api.AbstractNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.write.TargetFieldNodeProvider;
import com.fr.dp.node.infrastructure.conf.DataFlowConfCreator;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 节点预览
 *
 * @param <NODE> 节点
 */
public abstract class DataFlowPreviewExecutor<NODE extends DataFlowNode> extends PreviewExecutor {

    /**
     * The node being previewed; its id selects its step from every map that buildSteps returns.
     */
    protected final NODE node;

    protected final String componentName;

    /**
     * Parameters applied to each upstream node by renderParam before the preview configuration is
     * built.
     */
    protected final List<DPParam> params;

    /**
     * Together with lines, the whole flow graph that NodesLayerUtil searches to find the nodes
     * feeding a given node.
     */
    protected final List<DataFlowNode> nodeList;

    protected final List<IDataFlowLine> lines;

    public DataFlowPreviewExecutor(NODE node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        this.node = node;
        this.params = params;
        this.nodeList = nodeList;
        this.lines = lines;
        this.componentName = componentName;
    }

    public NODE getNode() {
        return node;
    }

    /**
     * Computes the result for the current previewType; wrappers such as DistributePreviewExecutor
     * call it directly.
     */
    protected abstract Object previewAction() throws Exception;

    @Override
    protected String previewLog() {
        return String.format("[DP] " + getClass().getSimpleName() +
                " start to calculate preview result, preview type is [%s]" +
                "component is [%s], node is [%s]", previewType.name(), componentName, node.getName());
    }

    @Override
    protected String calPreviewId() {
        // Hashes the node id concatenated with the preview type name, so each preview type of one
        // node gets its own stable id.
        return StringUtils.calMD5(node.getId() + previewType.name());
    }

    protected Map<String, List<SqlFieldBean>> getSourceFields() {
        // Takes only the layer directly feeding the node and returns each of those nodes' columns
        // keyed by its id.
        List<DataFlowNode> previousNodes = NodesLayerUtil.findLastLayerNodesSilently(nodeList, lines, node);
        return getInputFields(previousNodes);
    }

    protected List<SqlFieldBean> getPreviewFields() {
        Map<String, List<SqlFieldBean>> inputFields = getInputFields(Collections.singletonList(getNode()));
        // The map holds a single entry keyed by this node's id, so its first entry is the node's
        // own output fields.
        return CollectionUtils.get(inputFields, 0).getValue();
    }

    protected Map<String, List<SqlFieldBean>> getInputFields(List<DataFlowNode> sourceNodes) {
        //build column step
        Map<String, ColumnStep> steps = buildSteps(sourceNodes, createColumnStepBuild(), map -> {
            DPDatasource ds = DatasourceService.INSTANCE.getDatasourceByDsType((String) map.get("dsType"));
            return ds.getColumnMetaData(map);
        });
        Map<String, List<SqlFieldBean>> result = new HashMap<>();
        for (DataFlowNode sourceNode : sourceNodes) {
            ColumnStep columnStep = steps.get(sourceNode.getId());
            List<DialectMetaColumn> columns = columnStep.getColumns();
            // Every source node must have a step under its id in the built map; its columns are
            // converted with the overridable type function.
            List<SqlFieldBean> sqlFieldBeans = PreviewUtils.toPreviewSqlFieldBeans(columns, getPreviewTypeFunction());
            result.put(sourceNode.getId(), sqlFieldBeans);
        }
        return result;
    }

    protected List<SqlFieldBean> getTargetFields() {
        // Passing null lets the fallback path compute origin fields from getPreviewFields only
        // when it needs them.
        return getTargetFields(null);
    }

    /**
     * 获取目标端的字段
     *
     * @return 目标端字段
     */
    protected List<SqlFieldBean> getTargetFields(List<SqlFieldBean> originFields) {
        // The cast requires the previewed node to implement TargetFieldNodeProvider.
        TargetFieldNodeProvider targetFieldNode = (TargetFieldNodeProvider) node;
        String toConnectionName = targetFieldNode.getToConnectionName();
        try {
            // First tries the existing target table, looked up by connection name and table.
            return PreviewUtils.toSqlFieldBeans(CronPreviewUtil.getPreviewFieldsByName(toConnectionName, targetFieldNode.getDBTable()));
        } catch (Exception ex) {
            // Table mode 0 with no table name yields an empty list instead of an error; mode 0
            // with a named table rethrows the failure.
            if (targetFieldNode.getToTableMode() == 0) {
                DBTable targetTable = targetFieldNode.getDBTable();
                if (StringUtils.isEmpty(targetTable.getTableName())) {
                    return Collections.emptyList();
                }
                throw ex;
            }
            if (null == originFields) {
                // Computed lazily because it builds and runs column steps over the whole upstream
                // graph.
                originFields = getPreviewFields();
            }
            Configuration.from(JsonUtil.toJsonString(node));
            // Any other table mode derives target columns automatically from the origin fields,
            // using the source and target connection names.
            List<DialectMetaColumn> previewFieldsByAuto = CronPreviewUtil.getPreviewFieldsByAuto(getSrcConnectionName(), targetFieldNode.getToConnectionName(), originFields);
            return PreviewUtils.toSqlFieldBeans(previewFieldsByAuto);
        }
    }

    protected StepBuilder<ColumnStep> createColumnStepBuild() {
        return new ColumnStepBuilder();
    }

    protected SqlPreviewBean getPreviewSqlBean() throws IOException {
        // The try block closes the result set after every capped row has been read into memory.
        try (DPResultSet<Column, Record> resultSet = getPreviewResultSet()) {
            List<Record> records = new ArrayList<>();
            while (resultSet.next()) {
                Record row = resultSet.getRow();
                records.add(row);
            }
            // Metadata columns are read from the same result set once iteration is finished.
            return createSqlPreviewBean(records, resultSet.getMetaColumns());
        }
    }

    public SqlPreviewBean createSqlPreviewBean(List<Record> records, List<DialectMetaColumn> dialectMetaColumns) {
        SqlPreviewBean previewBean = new SqlPreviewBean();
        previewBean.setData(PreviewUtils.recordsToPreview(records));
        previewBean.setFields(PreviewUtils.toPreviewSqlFieldBeans(dialectMetaColumns, getPreviewTypeFunction()));
        return previewBean;
    }

    protected PreviewTypeFunction getPreviewTypeFunction() {
        return new PreviewTypeFunction();
    }

    protected DPResultSet<Column, Record> getPreviewResultSet() {
        // Caps rows at the preview number from ResourcesMonitor.
        return new PreviewDataResultSet(getSampleResultSet(node), ResourcesMonitor.get().getPreviewNumber());
    }

    protected DPResultSet<Column, Record> getPreviewResultSet(int limit) {
        return new PreviewDataResultSet(getSampleResultSet(node), limit);
    }

    protected DPResultSet<Column, Record> getParseResultSet() {
        // Samples the first node of the layer feeding this node and caps rows at the parse number
        // instead.
        List<DataFlowNode> lastLayerNodes = NodesLayerUtil.findLastLayerNodes(nodeList, lines, node);
        return new PreviewDataResultSet(getSampleResultSet(lastLayerNodes.get(0)), ResourcesMonitor.get().getParseNumber());
    }

    protected DPResultSet<Column, Record> getSampleResultSet(DataFlowNode node) {
        // Each reader gets a streamed data sample from its datasource rather than column metadata.
        Map<String, PreviewStep> steps = buildSteps(Collections.singletonList(node), new PreviewStepBuilder(), map -> {
            DPDatasource ds = DatasourceService.INSTANCE.getDatasourceByDsType((String) map.get("dsType"));
            return ds.streamSample(map);
        });
        return steps.get(node.getId()).preview();
    }

    /**
     * Builds steps for the target nodes and their upstream graph, keyed by node id. It renders the
     * upstream nodes, creates the preview configuration and builds the steps. It then collects the
     * reader parents of each target step; putAll removes duplicates by step id, so a reader shared
     * by two targets is fed once. Finally it matches each reader to the rendered node with the
     * same id and sets its pre-data from readerDataFunction.
     */
    protected <T extends Step> Map<String, T> buildSteps(List<DataFlowNode> targetNodes, StepBuilder<T> stepBuilder, Function<Map<String, Object>, Object> readerDataFunction) {
        Pair<List<DataFlowNode>, List<IDataFlowLine>> previousNodes = renderParam(NodesLayerUtil.findPreviousNodes(nodeList, lines, targetNodes));
        Configuration previewConf = DataFlowConfCreator.createPreviewConf(previousNodes.getKey(), previousNodes.getValue());
        Map<String, T> steps = stepBuilder.buildSteps(previewConf);

        Map<String, PretreatmentReaderStep> originReaderSteps = new HashMap<>();
        for (DataFlowNode targetNode : targetNodes) {
            T targetStep = steps.get(targetNode.getId());
            originReaderSteps.putAll(getOriginReaderSteps(targetStep));
        }
        // Matches readers against the rendered nodes, so each preview entity reflects the
        // substituted parameter values.
        Map<String, InputPreviewEntityProvider> readerNodeMap = getOriginReaderNodeMap(originReaderSteps, previousNodes.getLeft());

        originReaderSteps.forEach((stepId, step) -> {
            Map<String, Object> previewEntity = readerNodeMap.get(stepId).inputReadPreviewEntity();
            step.setPreData(readerDataFunction.apply(previewEntity));
        });
        return steps;
    }

    /**
     * Swaps each upstream node for its rendered copy and keeps the lines unchanged.
     */
    private Pair<List<DataFlowNode>, List<IDataFlowLine>> renderParam(Pair<List<DataFlowNode>, List<IDataFlowLine>> previousNodes) {
        List<DataFlowNode> renderNodes = previousNodes.getLeft().stream().map(d -> {
            try {
                return renderParam(d);
            } catch (Exception e) {
                throw e;
            }
        }).collect(Collectors.toList());
        return Pair.of(renderNodes, previousNodes.getValue());
    }

    /**
     * Override point for how a node is rendered with params before preview.
     */
    protected DataFlowNode renderParam(DataFlowNode dataFlowNode) {
        return dataFlowNode.renderOnPreview(params);
    }

    private Map<String, PretreatmentReaderStep> getOriginReaderSteps(Step targetStep) {
        // Collectors.toMap throws IllegalStateException if two reader parents share a step id.
        return targetStep.getReaderParents()
                .stream()
                .collect(Collectors.toMap(AbstractStep::getStepId, step -> step));
    }

    private Map<String, InputPreviewEntityProvider> getOriginReaderNodeMap(Map<String, PretreatmentReaderStep> readerStepMap,
                                                                           List<DataFlowNode> nodes) {
        // Keeps only nodes backing a reader step; the cast requires those nodes to implement
        // InputPreviewEntityProvider.
        return nodes.stream()
                .filter(node -> readerStepMap.containsKey(node.getId()))
                .collect(Collectors.toMap(AbstractNode::getId, node -> (InputPreviewEntityProvider) node));
    }

    /**
     * 获取原表前置预览节点的连接名
     */
    protected String getSrcConnectionName() {
        Pair<List<DataFlowNode>, List<IDataFlowLine>> previousNodes = NodesLayerUtil.findPreviousNodes(nodeList, lines, Collections.singletonList(getNode()));
        // Handled only when the upstream search returns exactly two nodes. The first line's from
        // end names the source node, whose fromConnectionName is read from its JSON form. Every
        // other case gives an empty string.
        if (previousNodes.getLeft().size() == 2) {
            IDataFlowLine line = previousNodes.getRight().get(0);
            return previousNodes.getLeft().stream()
                    .filter(node -> Objects.equals(node.getId(), line.getFrom()))
                    .map(node -> {
                        Configuration conf = Configuration.from(JsonUtil.toJsonString(node));
                        return conf.getString("fromConnectionName", "");
                    })
                    .findFirst()
                    .orElse("");
        }
        return "";
    }

}
