/*
 * Runs split-column previews against a live result set rather than cached data. previewAction
 * switches on previewType. The split count and the sample values are read from
 * getPreviewResultSet. Input-data preview requires the node to have a column count, and every
 * other type is passed to the base class. Both readers close the result set through
 * try-with-resources, log on an IOException, and wrap it in a FineDPException with
 * GET_SPLIT_COLUMN_FIELDS_ERROR.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.domain.entities.SplitColumnNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.valueobject.SplitColumnPreviewBean;
import com.fr.dp.node.exception.NodeErrorCode;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SplitColumnPreviewExecutor extends AbstractTransformerPreviewExecutor<SplitColumnNode> {

    public SplitColumnPreviewExecutor(SplitColumnNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    @Override
    protected String calPreviewId() {
        // The id is the MD5 of the preview type name plus the node's JSON, so any change to the
        // node's settings or to the type gives a new id.
        return StringUtils.calMD5(previewType.name() + JsonUtil.toJsonString(getNode()));
    }

    @Override
    protected Object previewAction() throws IOException {
        switch (previewType) {
            case SPLIT_COLUMN_NUM:
                return getSplitColumnNum();
            case SPLIT_COLUMN_DATA:
                return getSplitColumnData();
            case INPUT_DATA_PREVIEW:
                // Without a column count, the input preview is rejected with SPLIT_CONFIG_ERROR
                // before any preview bean is built.
                if (!node.isHasColNum()) {
                    throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR);
                }
                return getPreviewSqlBean();
            default:
                return super.previewAction();
        }
    }

    private Integer getSplitColumnNum() {
        try (DPResultSet<Column, Record> resultSet = getPreviewResultSet()) {
            List<DialectMetaColumn> metaColumns = resultSet.getMetaColumns();
            // The FDLSplitArraySize column is located by name and its index read once; each row's
            // value there is parsed as an int and the largest is kept.
            DialectMetaColumn fDLSplitArraySize = metaColumns.stream().filter(metaColumn -> StringUtils.equals("FDLSplitArraySize", metaColumn.getName())).collect(Collectors.toList()).get(0);
            final int index = metaColumns.indexOf(fDLSplitArraySize);

            int max = 0;
            while (resultSet.next()) {
                Record row = resultSet.getRow();
                Column rowColumn = row.getColumn(index);
                max = Math.max(max, Integer.parseInt(rowColumn.asString()));
            }

            // Capped at 100 split columns; an empty result set returns 0.
            return Math.min(100, max);
        } catch (IOException e) {
            DPLogger.getLogger().error("Failed to get split columns number");
            throw FineDPException.asException(NodeErrorCode.GET_SPLIT_COLUMN_FIELDS_ERROR, "Get Split Column Number Error", e);
        }
    }

    private List<SplitColumnPreviewBean> getSplitColumnData() {
        try (DPResultSet<Column, Record> resultSet = getPreviewResultSet()) {
            // Only the first entry of the source-field map is used; its size marks where the
            // columns added by the split begin in the result set.
            List<SqlFieldBean> sourceFields = getSourceFields().values().iterator().next();
            final List<DialectMetaColumn> metaColumns = resultSet.getMetaColumns();
            List<Pair<String, Integer>> addColumns = new ArrayList<>();
            // Columns from index sourceFields.size() onward are the added ones; with 2 source
            // fields and 4 columns, indices 2 and 3 become beans.
            for (int i = sourceFields.size(); i < metaColumns.size(); i++) {
                addColumns.add(Pair.of(metaColumns.get(i).getName(), i));
            }
            // Beans are created in addColumns order with a null sample, so colNum addresses both
            // the pair and its bean.
            List<SplitColumnPreviewBean> previewBeanList = addColumns.stream()
                    .map(p -> new SplitColumnPreviewBean(p.getLeft(), null))
                    .collect(Collectors.toList());

            // Every row is read, so each added column takes its first non-null value as its sample.
            while (resultSet.next()) {
                Record row = resultSet.getRow();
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
        } catch (IOException e) {
            DPLogger.getLogger().error("Failed to get split columns data");
            throw FineDPException.asException(NodeErrorCode.GET_SPLIT_COLUMN_FIELDS_ERROR, "Get Split Column Data Error", e);
        }
    }

}
