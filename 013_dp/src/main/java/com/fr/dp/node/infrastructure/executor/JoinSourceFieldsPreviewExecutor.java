/*
 * Computes the source fields of a join node from upstream columns that are already known, instead
 * of running a preview. The columns of each upstream node are turned into SqlFieldBeans with the
 * default preview type function, and then into JoinFields. The join items are replayed in
 * ascending index order, each result is stored as join#N, and the final map is keyed by node name
 * or JOINN. The steps mirror the source-field path of JoinPreviewExecutor, with a column map as
 * input.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.JoinDataNode;
import com.fr.dp.node.domain.entities.api.AbstractNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.valueobject.JoinConfItem;
import com.fr.dp.node.domain.valueobject.JoinField;
import com.fr.dp.node.infrastructure.utils.JoinFieldUtil;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class JoinSourceFieldsPreviewExecutor extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>, Map<String, List<JoinField>>, Map<String, List<JoinField>>> {
    private final JoinDataNode node;
    private final List<DataFlowNode> nodeList;

    public JoinSourceFieldsPreviewExecutor(JoinDataNode node, List<DataFlowNode> nodeList) {
        this.node = node;
        this.nodeList = nodeList;
    }

    public PreviewType getType() {
        return PreviewType.SOURCE_FIELDS;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.PREVIEW_FIELDS;
    }

    @Override
    public Map<String, List<JoinField>> preview(Map<String, List<DialectMetaColumn>> previousColumns) {
        Map<String, List<SqlFieldBean>> preNodeFields = new HashMap<>();
        // Map keys are upstream node ids; they are resolved to names later through nodeList.
        previousColumns.forEach((key, value) -> preNodeFields.put(key, PreviewUtils.toPreviewSqlFieldBeans(value,new PreviewTypeFunction())));

        Map<String, List<JoinField>> sourceFields = new HashMap<>();
        // An upstream id that is absent from nodeList gets a null name from this map.
        Map<String, String> idNameMap = nodeList.stream().collect(Collectors.toMap(AbstractNode::getId, AbstractNode::getName));
        preNodeFields.forEach((nodeId, fields) -> sourceFields.put(nodeId, fields.stream()
                .map(c -> JoinField.fromSqlFieldBean(idNameMap.get(nodeId), nodeId, c))
                .collect(Collectors.toList())));
        List<JoinConfItem> joinConfItems = node.getJoinConfItems();
        // Sorting the node's list in place ensures that an item with a blank left table can find
        // join#(index-1).
        joinConfItems.sort(Comparator.comparingInt(JoinConfItem::getIndex));
        for (JoinConfItem joinConfItem : joinConfItems) {
            String leftTableId = joinConfItem.getLeftTableId();
            String rightTableId = joinConfItem.getRightTableId();
            // A blank left id points at the previous join's result; a left id with no entry yet
            // makes the copy below throw NullPointerException, so items may refer only to upstream
            // nodes or earlier joins.
            if (StringUtils.isEmpty(leftTableId)) {
                leftTableId = "join#" + (joinConfItem.getIndex() - 1);
            }
            //copy是为了让跟其本身join的时候不重名
            List<JoinField> joinFields = new ArrayList<>(sourceFields.get(leftTableId));
            List<JoinField> rightFields = sourceFields.get(rightTableId);

            JoinFieldUtil.renameFields(joinFields, rightFields);

            idNameMap.put("join#" + joinConfItem.getIndex(), "JOIN" + joinConfItem.getIndex());
            sourceFields.put("join#" + joinConfItem.getIndex(), joinFields);
        }
        // Example: two join items give keys JOIN1 and JOIN2 next to the upstream node names, each
        // mapped to its field list.
        return sourceFields.entrySet().stream()
                .collect(Collectors.toMap(c -> idNameMap.get(c.getKey()), Map.Entry::getValue));
    }
}
