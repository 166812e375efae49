/*
 * Models a join step of a data flow: a list of join items, each pairing a left and a right table
 * with a join type and column conditions, plus the ids of upstream nodes. build turns the items
 * into joiner configuration for the configuration builder. changeId rewrites every stored table
 * and node id through an id map. check runs the id, upstream-coverage and field checks into one
 * result list before writing it to the build log. The node always requests Spark and needs at
 * least two upstream nodes.
 */
package com.fr.dp.node.domain.entities;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.JoinBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.AbstractNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.valueobject.JoinCondition;
import com.fr.dp.node.domain.valueobject.JoinConfItem;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.JoinPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.JoinSourceFieldsPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.NodesLayerUtil;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class JoinDataNode extends TransformerNode {
    /**
     * Join items; joinFieldsCheck sorts this list in place by index, so its stored order changes
     * after a check.
     */
    private List<JoinConfItem> joinConfItems;
    /**
     * Upstream node ids; changeId streams this without a null check, so it must be set before that
     * call.
     */
    private List<String> previousNodeIds;

    public void setJoinConfItems(List<JoinConfItem> joinConfItems) {
        this.joinConfItems = joinConfItems;
    }

    public void setPreviousNodeIds(List<String> previousNodeIds) {
        this.previousNodeIds = previousNodeIds;
    }

    public List<JoinConfItem> getJoinConfItems() {
        return joinConfItems;
    }

    public List<String> getPreviousNodeIds() {
        return previousNodeIds;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // Each item becomes one configuration with its index, join type, both table ids and its
        // conditions, each condition mapped to left and right table id and column name; the list
        // and every item's condition list must be non-null here.
        List<JoinConfItem> joinConfItems = this.joinConfItems;
        List<Configuration> joinItems = new ArrayList<Configuration>();
        for (JoinConfItem joinConfItem : joinConfItems) {
            Configuration joinItem = new JoinBuilder.JoinItemBuilder().jIndex(joinConfItem.getIndex())
                    .jJoinType(joinConfItem.getJoinType())
                    .jLeftTableId(joinConfItem.getLeftTableId())
                    .jRightTableId(joinConfItem.getRightTableId())
                    .jConditions(joinConfItem.getConditionList().stream().map(
                                    c -> new JoinBuilder.JoinConditionBuilder()
                                            .jLeftTableId(c.getLeft().getTableId())
                                            .jLeftColumnName(c.getLeft().getColumnName())
                                            .jRightTableId(c.getRight().getTableId())
                                            .jRightColumnName(c.getRight().getColumnName())
                                            .build())
                            .collect(Collectors.toList()))
                    .build();
            joinItems.add(joinItem);
        }
        // All items go into a single joiner registered under this node's id.
        builder.addNode(new JoinBuilder()
                .newJoiner(id)
                .rJoinItems(joinItems)
                .build());
    }

    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String previewUuid) {
        // The row preview executor receives the preview index along with the uuid.
        return new JoinPreviewExecutor(this, nodeList, lines, params, previewUuid, previewIndex);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex){
        // Only SOURCE_FIELDS gets a join-specific executor, built from the node and the node list;
        // every other type falls back to the superclass. The cast is unchecked, so the caller's
        // type arguments must fit that executor.
        switch (type){
            case SOURCE_FIELDS: {
                return (PreviewCacheExecutor<PARAM, RESULT, BEAN>) new JoinSourceFieldsPreviewExecutor(
                        this,
                        nodes);
            }
            default: {
                return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
            }
        }
    }


    @Override
    public void changeId(Map<String, String> idMap) {
        List<JoinConfItem> joinConfItems = this.joinConfItems;
        for (JoinConfItem joinConfItem : joinConfItems) {
            // Ids absent from the map are kept; e.g. the map {a→b} turns left table a into b and
            // leaves table c unchanged.
            joinConfItem.setLeftTableId(idMap.getOrDefault(joinConfItem.getLeftTableId(), joinConfItem.getLeftTableId()));
            joinConfItem.setRightTableId(idMap.getOrDefault(joinConfItem.getRightTableId(), joinConfItem.getRightTableId()));
            List<JoinCondition> conditionList = joinConfItem.getConditionList();
            // Conditions are remapped only when present, so a null or empty condition list is
            // skipped without error.
            if (CollectionUtils.isNotEmpty(conditionList)){
                for (JoinCondition joinCondition : conditionList) {
                    joinCondition.getLeft().setTableId(idMap.getOrDefault(joinCondition.getLeft().getTableId(), joinCondition.getLeft().getTableId()));
                    joinCondition.getRight().setTableId(idMap.getOrDefault(joinCondition.getRight().getTableId(), joinCondition.getRight().getTableId()));
                }
            }
        }
        // Replaces the list with a new remapped one rather than editing the old list.
        setPreviousNodeIds(previousNodeIds.stream().map(id -> idMap.getOrDefault(id, id)).collect(Collectors.toList()));
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        // All checks append to this one list in order (id, upstream coverage, fields), and every
        // failure is logged together at the end.
        List<ValidityResult> results = new ArrayList<ValidityResult>();
        DevCheckUtils.idCheck(getId(), results);
        joinNodesCheck(nodes, lines, results);
        joinFieldsCheck(results);
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    private void joinNodesCheck(List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<ValidityResult> results) {
        List<DataFlowNode> previousNodes;
        try {
            // If finding the upstream layer throws, the failure is recorded and coverage is tested
            // against an empty list, which always passes.
            previousNodes = NodesLayerUtil.findLastLayerNodes(nodes, lines, this);
        } catch (Exception e) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Join_Previous_Fields")));
            previousNodes = Collections.EMPTY_LIST;
        }
        List<String> nodeIds = previousNodes.stream().map(AbstractNode::getId).collect(Collectors.toList());
        Set<String> joinNodeIds = new HashSet<String>();
        getJoinConfItems().forEach(j -> {
            joinNodeIds.add(j.getLeftTableId());
            joinNodeIds.add(j.getRightTableId());
        });
        // Every upstream node must appear as a left or right table of some item; extra ids in the
        // items are not flagged here. Example: upstream {A,B,C} with items that only join A and B
        // reports the missing C.
        boolean containsAll = joinNodeIds.containsAll(nodeIds);
        if (!containsAll) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Join_Nodes")));
        }
    }

    public void joinFieldsCheck(List<ValidityResult> result) {
        // Sorting by index makes the walk follow join order, so table availability below depends
        // on index, not list position.
        getJoinConfItems().sort(Comparator.comparingInt(JoinConfItem::getIndex));
        // Tables joined so far; a condition may refer only to tables of the current or an earlier
        // item.
        Set<String> existingNodeIds = new HashSet<String>();
        for (JoinConfItem joinConfItem : getJoinConfItems()) {
            // Duplicate columns are checked before the empty test, so an item with no conditions
            // adds no duplicate error.
            duplicateJoinFieldCheck(joinConfItem, result);
            existingNodeIds.add(joinConfItem.getLeftTableId());
            existingNodeIds.add(joinConfItem.getRightTableId());
            List<JoinCondition> conditionList = joinConfItem.getConditionList();
            if (conditionList.isEmpty()) {
                result.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Join_Empty_Fields")));
                // Stops at the first item with no conditions, so later items go unchecked.
                return;
            }
            for (JoinCondition condition : conditionList) {
                // Example: items 0 (A,B) and 1 (C,D) where item 1 has a condition on A pass, since
                // item 0 added A; a condition on E reports an error and ends the check.
                if (!existingNodeIds.contains(condition.getLeft().getTableId())
                        || !existingNodeIds.contains(condition.getRight().getTableId())) {
                    result.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Join_Fields")));
                    return;
                }
            }
        }
    }

    /**
     * Flags a column repeated on the same side within one item, one error per repeat, with left
     * and right tracked apart. Example: conditions a=x, a=y, b=x give one left and one right
     * error.
     */
    private static void duplicateJoinFieldCheck(JoinConfItem joinConfItem, List<ValidityResult> result) {
        List<String> leftColumns = new ArrayList<String>();
        List<String> rightColumns = new ArrayList<String>();
        List<JoinCondition> conditionList = joinConfItem.getConditionList();
        for (JoinCondition condition : conditionList) {
            if (leftColumns.contains(condition.getLeft().getColumnName())) {
                result.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Duplicate_Join_Field")));
            } else {
                leftColumns.add(condition.getLeft().getColumnName());
            }
            if (rightColumns.contains(condition.getRight().getColumnName())) {
                result.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Duplicate_Join_Field")));
            } else {
                rightColumns.add(condition.getRight().getColumnName());
            }
        }
    }

    @Override
    protected void checkPreRelationship(int preSize, List<ValidityResult> results) {
        // Zero or one upstream node is an error, since a join needs at least two inputs.
        if (preSize < 2) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Join_Pre_Relationship_Error", getName())));
        }
    }

    @Override
    public boolean forceSparkCompute() {
        return true;
    }
}
