/*
 * Previews a group-summary node. The distinct-string-field request is answered here, and every
 * other preview type goes to the parent transformer executor. For that request, the sample rows of
 * the single upstream node are read to the end, and the values of each string-typed column are
 * collected into a set. The result is returned as one value list per column, together with the
 * field descriptions. The string check and the returned fields both use the same preview type
 * function, so the flags and the fields line up by position.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.PreviewSqlFieldBean;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.PreviewDataResultSet;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.devwork.preview.SqlPreviewBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.GroupSummaryNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.exception.NodeErrorCode;
import com.fr.dp.param.DPParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class GroupSummaryPreviewExecutor extends AbstractTransformerPreviewExecutor<GroupSummaryNode> {

    public GroupSummaryPreviewExecutor(GroupSummaryNode node,
                                       List<DataFlowNode> nodeList,
                                       List<IDataFlowLine> lines,
                                       List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    @Override
    protected Object previewAction() throws IOException {
        // Only DISTINCT_STRING_FIELD_DATA is handled here; every other type keeps the parent's
        // behaviour.
        switch (previewType) {
            case DISTINCT_STRING_FIELD_DATA:
                return getPreviewDistinctData();
            default:
                return super.previewAction();
        }
    }

    public SqlPreviewBean getPreviewDistinctData() throws IOException {
        // Fails with PREVIEW_CHECK_ERROR before any row is read if the node does not have exactly
        // one upstream node.
        DPResultSet<Column, Record> resultSet = getPreviousPreviewResultSet();
        List<Record> records = new ArrayList<>();
        // try-with-resources closes the result set only after the bean is built, so the meta
        // columns are read while it is still open.
        try (DPResultSet<Column, Record> rs = resultSet) {
            // All rows are buffered in memory, because the distinct values are known only after
            // the last row.
            while (rs.next()) {
                Record row = rs.getRow();
                records.add(row);
            }
            return createPreviewDistinctDataBean(records, rs.getMetaColumns());
        }
    }

    public SqlPreviewBean createPreviewDistinctDataBean(List<Record> records, List<DialectMetaColumn> dialectMetaColumns) {
        SqlPreviewBean previewBean = new SqlPreviewBean();
        LinkedList<SqlFieldBean> sqlFieldBeans = PreviewUtils.toPreviewSqlFieldBeans(dialectMetaColumns, getPreviewTypeFunction());
        // One flag per field, in field order: true only for a PreviewSqlFieldBean whose preview
        // type is STRING, so any other bean counts as non-string.
        List<Boolean> isStringFieldList = sqlFieldBeans.stream().map(sqlFieldBean -> {
            if (sqlFieldBean instanceof PreviewSqlFieldBean) {
                return ((PreviewSqlFieldBean) sqlFieldBean).getPreviewType()
                        == com.fr.dp.config.domain.entities.bean.PreviewType.STRING;
            } else {
                return false;
            }
        }).collect(Collectors.toList());
        previewBean.setData(recordsToPreview(records, isStringFieldList));
        previewBean.setFields(PreviewUtils.toPreviewSqlFieldBeans(dialectMetaColumns, getPreviewTypeFunction()));
        return previewBean;
    }

    /**
     * 将record转成预览的List<List<Object>>形式，字符串字段的数据去重
     *
     * @param records           record
     * @param isStringFieldList 各字段是否为字符串类型
     * @return 预览数据
     */
    private List<List<Object>> recordsToPreview(List<Record> records, List<Boolean> isStringFieldList) {
        // One set per field, so non-string fields still take a slot and come out as empty lists,
        // which keeps output positions aligned with the fields.
        List<Set<String>> fieldDataSets = new ArrayList<>();
        for (int i = 0; i < isStringFieldList.size(); i++) {
            fieldDataSets.add(new HashSet<>());
        }
        for (Record record : records) {
            for (int i = 0; i < record.getColumnNumber(); i++) {
                // The flag list is indexed by the record's column position, so a record must not
                // have more columns than there are fields.
                if (isStringFieldList.get(i)) {
                    // A null column becomes the empty string, so nulls and empty strings merge;
                    // for example, a column holding "a", null, "a", "" yields the set {"a", ""}.
                    fieldDataSets.get(i).add(record.getColumn(i) == null ? "" : record.getColumn(i).asString());
                }
            }
        }
        // The output is column-major: entry i holds the distinct values of field i in HashSet
        // iteration order, not a list of rows.
        List<List<Object>> distinctData = new ArrayList<>();
        for (Set<String> fieldDataSet : fieldDataSets) {
            List<Object> fieldData = new ArrayList<>(fieldDataSet);
            distinctData.add(fieldData);
        }
        return distinctData;
    }

    private DPResultSet<Column, Record> getPreviousPreviewResultSet() {
        List<DataFlowNode> previousNodes = NodesLayerUtil.findLastLayerNodes(nodeList, lines, node);
        // Any count other than one is rejected, zero included.
        if (previousNodes.size() != 1) {
            throw FineDPException.asException(NodeErrorCode.PREVIEW_CHECK_ERROR,
                    String.format("There is more than one front node, node number:%s", previousNodes.size()));
        }
        DataFlowNode previousNode = previousNodes.get(0);
        int totalRowCount = Integer.MAX_VALUE;
        // The upstream node's sample result set is wrapped with the largest int as its row total,
        // and the raw cast returns it under the Column/Record generics.
        return (DPResultSet) new PreviewDataResultSet(getSampleResultSet(previousNode), totalRowCount);
    }
}
