/*
 * Configures stacking rows from two or more upstream tables into one result. Each input is
 * described by a UnionConfItem holding a table id and its ordered raw column names. build turns
 * every item into a nested Configuration and hands them, with unionType, mapType and
 * resultColumnNames, to UnionBuilder. check validates the column lists. changeId keeps each item's
 * tableId in step when node ids are remapped, since items refer to upstream nodes by id.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.UnionBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.valueobject.UnionConfItem;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.UnionPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.ListUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * union转换节点, unionConfItems 结构如下:
 * [{
 * tableId: tbxxa1, rawColumnNames:['ID', 'NAMES', 'AGE']
 * }, {
 * tableId: tbxxa2, rawColumnNames:['ID', 'NAMES', 'AGE']
 * }]
 */
public class UnionNode extends TransformerNode {
    /**
     * Passed to the builder unchanged and not checked here, like mapType.
     */
    private String unionType;

    private String mapType;

    /**
     * Output column names; check requires each one to be non-empty.
     */
    private List<String> resultColumnNames;

    private List<UnionConfItem> unionConfItems;

    public List<UnionConfItem> getUnionConfItems() {
        return unionConfItems;
    }

    public void setUnionConfItems(List<UnionConfItem> unionConfItems) {
        this.unionConfItems = unionConfItems;
    }

    public String getUnionType() {
        return unionType;
    }

    public void setUnionType(String unionType) {
        this.unionType = unionType;
    }

    public List<String> getResultColumnNames() {
        return resultColumnNames;
    }

    public void setResultColumnNames(List<String> resultColumnNames) {
        this.resultColumnNames = resultColumnNames;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder configurationBuilder) {

        List<Configuration> unionItems = new ArrayList<>();
        // Items keep their list order, and that order is what reaches rUnionItems.
        for (UnionConfItem unionConfItem : unionConfItems) {
            Configuration unionItem = new UnionBuilder.UnionItemBuilder()
                    .uTableId(unionConfItem.getTableId())
                    .uRawColumnNames(unionConfItem.getRawColumnNames())
                    .build();
            unionItems.add(unionItem);
        }

        configurationBuilder.addNode(new UnionBuilder()
                .newTransformer(getId())
                .rUnionType(getUnionType())
                .rMapType(getMapType())
                .rResultColumnNames(getResultColumnNames())
                .rUnionItems(unionItems)
                .build());
    }

    @Override
    public void check(String previewCompId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> errors = new ArrayList<>();

        DevCheckUtils.idCheck(getId(), errors);
        unionFieldCheck(errors);
        NodeCheckUtils.buildErrorLogOfSubNode(errors, getName(), nodeBuildLog);
    }

    /**
     * Stops at the first item problem: an empty column list or a repeated name in one item ends
     * the loop, so later items are not examined. Duplicates are looked for only within a single
     * item, so the same name in two items is allowed, and null names are skipped. Example: ['ID',
     * 'ID'] in the first item adds one duplicate error, and the second item is never checked.
     */
    private void unionFieldCheck(List<ValidityResult> errors) {
        for (UnionConfItem confItem : unionConfItems) {
            Set<String> uniqueFieldNames = new HashSet<>();

            List<String> rawColumnNames = confItem.getRawColumnNames();
            if (ListUtil.isEmpty(rawColumnNames)) {
                errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Executor_Check_Empty_Union_Field")));
                break;
            }

            boolean found = false;
            for (String rawName : rawColumnNames) {
                if (rawName != null) {
                    if (!uniqueFieldNames.add(rawName)) {
                        errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Executor_Check_Duplicate_Union_Field")));
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                break;
            }
        }

        // This loop runs even after an item error, adding at most one empty-name error for the
        // result columns.
        for (String column : resultColumnNames) {
            if (StringUtils.isEmpty(column)) {
                errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Executor_Check_Empty_Union_Field_Name")));
                break;
            }
        }
    }

    @Override
    public PreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines,
                                                 List<DPParam> params, int rowAmount, String previewCompId) {
        return new UnionPreviewExecutor(this, nodeList, lines, params, previewCompId);
    }

    @Override
    protected void checkPreRelationship(int size, List<ValidityResult> errors) {
        // Replaces the single-input rule: a union needs at least two inputs, and any larger count
        // passes. The one-output rule is still inherited.
        if (size < 2) {
            errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Union_Pre_Relationship_Error", getName())));
        }
    }

    @Override
    public void changeId(Map<String, String> nodeIdChangedMap) {
        // Ids not in the map keep their current value, so a partial map is enough. Example: with
        // the map {t1: t9}, items t1 and t2 become t9 and t2.
        for (UnionConfItem unionConfItem : unionConfItems) {
            unionConfItem.setTableId(nodeIdChangedMap.getOrDefault(unionConfItem.getTableId(), unionConfItem.getTableId()));
        }
    }

    @Override
    public boolean forceSparkCompute() {
        return true;
    }
}
