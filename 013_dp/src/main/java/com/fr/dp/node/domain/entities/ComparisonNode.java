/*
 * Configures a data comparison step that matches rows of two upstream tables by a logical primary
 * key and compares chosen fields. The settings are held as plain fields. render produces a
 * parameter-resolved copy, build hands the settings to a ComparisonBuilder and adds the result to
 * the configuration, and check gathers validation errors into the node's build log. The
 * comparisonOrigin map is shared by two methods: changeId rewrites its table id entries in place,
 * while comparisonCheck reads its originalTable and comparisonTable entries. Preview requests are
 * routed to comparison-specific executors by preview type, and other types fall back to the parent
 * class.
 */
package com.fr.dp.node.domain.entities;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.etl.common.comparison.ComparisonViewMode;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.ComparisonBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.ComparisonDataPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.ComparisonDetailPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.ComparisonPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * @Description 数据对比
 **/
public class ComparisonNode extends TransformerNode {

    /**
     * Keys read by this class are originalTableId and comparisonTableId, which changeId rewrites,
     * and originalTable and comparisonTable, which comparisonCheck compares. Null is allowed and
     * makes changeId return without changes.
     */
    private Map<String, String> comparisonOrigin;
    private List<List<String>> logicalPrimaryKey;
    private List<List<String>> comparisonField;
    private Map<String, String> relationMark;
    private List<String> comparisonTableReturnFields;
    /**
     * When false, build sends an empty return field list instead of comparisonTableReturnFields.
     */
    private boolean comparisonTableReturnFieldsOpen;
    /**
     * Starts at DEFAULT, so a node whose mode is never set still passes DEFAULT to build and
     * render.
     */
    private ComparisonViewMode viewMode = ComparisonViewMode.DEFAULT;

    public Map<String, String> getComparisonOrigin() {
        return comparisonOrigin;
    }

    public void setComparisonOrigin(Map<String, String> comparisonOrigin) {
        this.comparisonOrigin = comparisonOrigin;
    }

    public List<List<String>> getLogicalPrimaryKey() {
        return logicalPrimaryKey;
    }

    public void setLogicalPrimaryKey(List<List<String>> logicalPrimaryKey) {
        this.logicalPrimaryKey = logicalPrimaryKey;
    }

    public List<List<String>> getComparisonField() {
        return comparisonField;
    }

    public void setComparisonField(List<List<String>> comparisonField) {
        this.comparisonField = comparisonField;
    }

    public Map<String, String> getRelationMark() {
        return relationMark;
    }

    public void setRelationMark(Map<String, String> relationMark) {
        this.relationMark = relationMark;
    }

    public List<String> getComparisonTableReturnFields() {
        return comparisonTableReturnFields;
    }

    public void setComparisonTableReturnFields(List<String> comparisonTableReturnFields) {
        this.comparisonTableReturnFields = comparisonTableReturnFields;
    }

    public boolean isComparisonTableReturnFieldsOpen() {
        return comparisonTableReturnFieldsOpen;
    }

    public void setComparisonTableReturnFieldsOpen(boolean comparisonTableReturnFieldsOpen) {
        this.comparisonTableReturnFieldsOpen = comparisonTableReturnFieldsOpen;
    }

    public ComparisonViewMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(ComparisonViewMode viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public ComparisonNode render(List<DPParam> params) {
        // Builds a new node rather than changing this one. Only relationMark values go through
        // parameter rendering; every other setting is copied as is.
        ComparisonNode renderedNode = new ComparisonNode();
        copyDataFlowNode(this, renderedNode);
        renderedNode.setComparisonOrigin(comparisonOrigin == null ? null : new HashMap<>(comparisonOrigin));
        // new ArrayList copies only the outer list, so the inner key lists stay shared with this
        // node; the same holds for comparisonField below.
        renderedNode.setLogicalPrimaryKey(logicalPrimaryKey == null ? null : new ArrayList<>(logicalPrimaryKey));
        renderedNode.setComparisonField(comparisonField == null ? null : new ArrayList<>(comparisonField));
        renderedNode.setComparisonTableReturnFields(comparisonTableReturnFields == null ? null : new ArrayList<>(comparisonTableReturnFields));
        // Each relation mark value is turned into a string with String.valueOf and then rendered
        // against params, while keys are kept unchanged.
        Map<String, String> renderedRelationMark = relationMark == null ? null : relationMark.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> ParamRenderUtil.renderParam(String.valueOf(e.getValue()), params)));
        renderedNode.setRelationMark(renderedRelationMark);
        renderedNode.setComparisonTableReturnFieldsOpen(comparisonTableReturnFieldsOpen);
        renderedNode.setViewMode(viewMode);
        return renderedNode;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // Example: with the toggle off, the builder receives an empty list even if
        // comparisonTableReturnFields holds columns. With the toggle on, it receives that list
        // itself.
        List<String> rightReturnFields = new ArrayList<>();
        if (comparisonTableReturnFieldsOpen) {
            rightReturnFields = comparisonTableReturnFields;
        }
        builder.addNode(new ComparisonBuilder().newComparison(id)
                .rComparisonOrigin(comparisonOrigin)
                .rLogicalPrimaryKey(logicalPrimaryKey)
                .rComparisonField(comparisonField)
                .rRelationMark(relationMark)
                .rComparisonReturnFields(rightReturnFields)
                .rViewMode(viewMode)
                .build());
    }

    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines,
                                                         List<DPParam> params, int previewIndex, String componentName) {
        // previewIndex is not passed on; the comparison executor gets the whole node list, the
        // lines and the params.
        return new ComparisonPreviewExecutor(this, nodeList, lines, params, componentName);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type,
                                                                                                 List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        // Detail previews need the surrounding nodes and lines, while input data previews need
        // only this node and params. Any other type is handled by the parent class. The casts are
        // unchecked, so the caller's type arguments must match the executor chosen.
        switch (type) {
            case COMPARISON_DETAILS:
                return (PreviewCacheExecutor<PARAM, RESULT, BEAN>) new ComparisonDetailPreviewExecutor(this, params, nodes, lines);
            case INPUT_DATA_PREVIEW:
                return (PreviewCacheExecutor<PARAM, RESULT, BEAN>) new ComparisonDataPreviewExecutor(this, params);
            default:
                return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
        }
    }

    @Override
    public void changeId(Map<String, String> idMap) {
        // Updates the map in place, so the change is visible to anyone holding the same map. Ids
        // absent from idMap are written back unchanged.
        Map<String, String> comparisonOrigin = this.comparisonOrigin;
        if (comparisonOrigin == null) {
            return;
        }
        String originalTableId = comparisonOrigin.get("originalTableId");
        String comparisonTableId = comparisonOrigin.get("comparisonTableId");
        // Example: with idMap {a→b}, originalTableId a becomes b while comparisonTableId c stays
        // c. A missing entry is read as null and stored back as an explicit null.
        comparisonOrigin.put("originalTableId", idMap.getOrDefault(originalTableId, originalTableId));
        comparisonOrigin.put("comparisonTableId", idMap.getOrDefault(comparisonTableId, comparisonTableId));
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(getId(), results);
        // Errors collect in one list, so id and comparison problems are reported together under
        // the node's name.
        comparisonCheck(results);
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    public void comparisonCheck(List<ValidityResult> results) {
        Map<String, String> comparisonOrigin = getComparisonOrigin();
        String originalTable = comparisonOrigin == null ? null : comparisonOrigin.get("originalTable");
        String comparisonTable = comparisonOrigin == null ? null : comparisonOrigin.get("comparisonTable");
        // Both entries must pass DevCheckUtils.check before they are compared. If either fails,
        // the 'less than two previous nodes' error is added instead of the sameness check.
        // Example: originalTable "t1" and comparisonTable "t1" yield the same-node error.
        if (DevCheckUtils.check(originalTable) && DevCheckUtils.check(comparisonTable)) {
            if (originalTable.equals(comparisonTable)) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Data_Comparison_Same_Previous_Node")));
            }
        } else {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Data_Comparison_Previous_Node_Less_Than_Two")));
        }
        // A null or empty key list adds its own error, separate from the table checks, so one call
        // can add up to two errors.
        if (CollectionUtils.isEmpty(getLogicalPrimaryKey())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Data_Comparison_Please_Select_Logical_Primary_Key")));
        }
    }

    @Override
    protected void checkPreRelationship(int preSize, List<ValidityResult> results) {
        // Example: preSize 1 adds an error naming this node, and 2 or more adds nothing.
        if (preSize < 2) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Compare_Pre_Relationship_Error", getName())));
        }
    }

    @Override
    public boolean forceSparkCompute() {
        // Returns true whatever the node's settings.
        return true;
    }

}
