/*
 * Previews a join node on top of the transformer preview executor, for one join step chosen by
 * previewIndex. Source-field requests are answered locally. Each upstream node's fields become
 * JoinFields, and the join configuration items are then replayed in index order. Each item stores
 * its result under a join#N key so that later items can use it as their left side, and the map is
 * finally keyed by display name. When steps are built, the index is written into the configuration
 * of each step that belongs to a target node, and the preview id and log line include it too.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.integration.core.step.Step;
import com.fr.dp.integration.core.step.builder.StepBuilder;
import com.fr.dp.node.domain.entities.JoinDataNode;
import com.fr.dp.node.domain.entities.api.AbstractNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.valueobject.JoinConfItem;
import com.fr.dp.node.domain.valueobject.JoinField;
import com.fr.dp.node.infrastructure.utils.JoinFieldUtil;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class JoinPreviewExecutor extends AbstractTransformerPreviewExecutor<JoinDataNode> {

    /**
     * 指定预览的join节点编号，会写入目标节点步骤的配置参数中
     */
    private final int previewIndex;

    public JoinPreviewExecutor(JoinDataNode node,
                               List<DataFlowNode> nodeList,
                               List<IDataFlowLine> lines,
                               List<DPParam> params,
                               String componentName,
                               int previewIndex) {
        super(node, nodeList, lines, params, componentName);
        this.previewIndex = previewIndex;
    }

    @Override
    protected String calPreviewId() {
        // Including previewIndex gives each join step of the same node its own preview id.
        return StringUtils.calMD5(getNode().getId() + previewType.name() + previewIndex);
    }

    @Override
    protected String previewLog() {
        return String.format("[DP] JoinPreviewExecutor start to calculate preview result, " +
                        "preview type is [%s], component is [%s], node is [%s], preview index is[%s]",
                previewType.name(), componentName, getNode().getName(), previewIndex);
    }

    @Override
    protected Object previewAction() throws IOException {
        switch (previewType) {
            case SOURCE_FIELDS:
                return getJoinSourceFields();
            default:
                return super.previewAction();
        }
    }

    private Map<String, List<JoinField>> getJoinSourceFields() {
        Map<String, List<SqlFieldBean>> preNodeFields = getSourceFields();
        Map<String, List<JoinField>> sourceFields = new HashMap<>();
        // Collectors.toMap throws IllegalStateException if two nodes in nodeList share an id.
        Map<String, String> idNameMap = nodeList.stream().collect(Collectors.toMap(AbstractNode::getId, AbstractNode::getName));
        preNodeFields.forEach((nodeId, fields) -> sourceFields.put(nodeId, fields.stream()
                .map(c -> JoinField.fromSqlFieldBean(idNameMap.get(nodeId), nodeId, c))
                .collect(Collectors.toList())));
        List<JoinConfItem> joinConfItems = getNode().getJoinConfItems();
        // Sorting reorders the node's own list in place, and ensures join#N-1 exists before item N
        // reads it.
        joinConfItems.sort(Comparator.comparingInt(JoinConfItem::getIndex));
        for (JoinConfItem joinConfItem : joinConfItems) {
            String leftTableId = joinConfItem.getLeftTableId();
            String rightTableId = joinConfItem.getRightTableId();
            // A blank left table means the left side is the previous join's output; for example,
            // item index 3 reads join#2.
            if (com.fr.stable.StringUtils.isEmpty(leftTableId)) {
                leftTableId = "join#" + (joinConfItem.getIndex() - 1);
            }

            //copy是为了让跟其本身join的时候不重名
            List<JoinField> joinFields = new ArrayList<>(sourceFields.get(leftTableId));

            List<JoinField> rightFields = sourceFields.get(rightTableId);

            JoinFieldUtil.renameFields(joinFields, rightFields);

            // Each result is stored under join#N and later shown as JOINN; for example, index 2
            // becomes join#2, then JOIN2.
            idNameMap.put("join#" + joinConfItem.getIndex(), "JOIN" + joinConfItem.getIndex());
            sourceFields.put("join#" + joinConfItem.getIndex(), joinFields);
        }
        // Keys are swapped from ids to names, so two entries with the same name make toMap throw
        // IllegalStateException.
        return sourceFields.entrySet().stream()
                .collect(Collectors.toMap(c -> idNameMap.get(c.getKey()), Map.Entry::getValue));
    }

    @Override
    protected <T extends Step> Map<String, T> buildSteps(List<DataFlowNode> targetNodes,
                                                         StepBuilder<T> stepBuilder,
                                                         Function<Map<String, Object>, Object> readerDataFunction) {
        // Only steps whose key is a target node id get parameter.previewIndex; every other step is
        // returned as the parent built it.
        Map<String, T> steps = super.buildSteps(targetNodes, stepBuilder, readerDataFunction);
        Set<String> targetNodeIds = targetNodes.stream().map(AbstractNode::getId).collect(Collectors.toSet());
        steps.entrySet().stream()
                .filter(e -> targetNodeIds.contains(e.getKey()))
                .forEach(e -> e.getValue().getConfiguration().set("parameter.previewIndex", previewIndex));
        return steps;
    }
}
