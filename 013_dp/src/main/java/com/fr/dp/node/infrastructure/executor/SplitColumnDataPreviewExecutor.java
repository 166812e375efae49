/*
 * Builds the sample-value preview for a split-column node from preview data already fetched.
 * response finds the nodes feeding this one, asks the preview service for the cached source fields
 * of that upstream plan, and treats every column past that count as a column the split added. Each
 * added column becomes a bean named after it, and the rows then supply its sample value.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.devwork.work.application.services.impl.DataDevPreviewService;
import com.fr.dp.devwork.work.line.Line;
import com.fr.dp.devwork.work.preview.plan.PreviewPlan;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.SplitColumnNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.valueobject.SplitColumnPreviewBean;
import com.fr.dp.node.infrastructure.executor.preview.transformer.TransformDataPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.JsonUtil;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class SplitColumnDataPreviewExecutor extends TransformDataPreviewExecutor<SplitColumnNode, List<SplitColumnPreviewBean>> {
    /**
     * The node list, lines and params are kept only to build the source-field plan inside
     * response.
     */
    private final List<DataFlowNode> nodes;
    private final List<IDataFlowLine> lines;
    private final List<DPParam> params;

    public SplitColumnDataPreviewExecutor(SplitColumnNode node, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params) {
        super(node);
        this.nodes = nodes;
        this.lines = lines;
        this.params = params;
    }

    @Override
    public PreviewType getType() {
        return PreviewType.SPLIT_COLUMN_DATA;
    }

    @Override
    public List<SplitColumnPreviewBean> response(PreviewData data) {
        // Ids of every node feeding this one, found by matching each line's target against this
        // node's id; the plan uses them as its upstream.
        List<String> previousLines = lines.stream().filter(line -> Objects.equals(line.getTo(), node.getId())).map(Line::getFrom).collect(Collectors.toList());

        PreviewPlan previewPlan;
        // A SOURCE_FIELDS plan built from the node's name, the graph, the upstream ids, the params
        // and the node's JSON form; its cache entry is read back as a map of column lists.
        previewPlan = new PreviewPlan(node.getName(), nodes, lines, previousLines, params, node, PreviewType.SOURCE_FIELDS, JsonUtil.toJsonString(node));
        final DataDevPreviewService service = DPServiceFactory.getService(DataDevPreviewService.class);
        // 源字段排在前面，其后为拆分新增的列
        final Map<String, List<DialectMetaColumn>> sourceFields = (Map<String, List<DialectMetaColumn>>) service.getCache(previewPlan);
        // Only the size of the first map entry is used, and an empty map gives 0, so every column
        // then counts as added. Example: 3 source fields and 5 columns give added indices 3 and 4.
        final int sourceFieldCount = sourceFields.values().stream().findFirst().map(List::size).orElse(0);
        List<DialectMetaColumn> metaColumns = data.getColumns();

        List<Pair<String, Integer>> addColumns = new ArrayList<>();
        for (int i = sourceFieldCount; i < metaColumns.size(); i++) {
            // Each pair keeps the column name and its absolute index, because row values are read
            // by position.
            addColumns.add(Pair.of(metaColumns.get(i).getName(), i));
        }
        // Beans start with a null sample so the loop can tell which ones are still unfilled; their
        // order matches addColumns, so colNum indexes both lists.
        List<SplitColumnPreviewBean> previewBeanList = addColumns.stream()
                .map(p -> new SplitColumnPreviewBean(p.getLeft(), null))
                .collect(Collectors.toList());
        List<Record> records = data.getRecords();
        // 遍历所有行，为每个新增列取第一个非空的样例值
        for (Record row : records) {
            for (int colNum = 0; colNum < addColumns.size(); colNum++) {
                final Pair<String, Integer> columnPair = addColumns.get(colNum);
                final int index = columnPair.getRight();
                final Column column = row.getColumn(index);
                final String stringValue = column.asString();
                if (previewBeanList.get(colNum).getSampleValue() == null && stringValue != null) {
                    previewBeanList.get(colNum).setSampleValue(stringValue);
                }
            }
        }
        return previewBeanList;
    }
}
