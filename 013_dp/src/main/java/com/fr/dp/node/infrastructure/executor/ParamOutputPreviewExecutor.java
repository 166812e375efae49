/*
 * Previews a parameter output node by reading the result set of its incoming data. It returns
 * either the values each configured output parameter would take, or the incoming columns with one
 * sample value each. Parameter entities become processors, and each row is offered to them in
 * order with a 1-based row number. A processor that accepts a row is finished, and the rest are
 * checked once the rows run out.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.datasource.di.param.ParamExecuteProcessor;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.node.domain.entities.ParamWriteNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.valueobject.ParamColumnPreviewBean;
import com.fr.dp.node.domain.valueobject.ParamOutputEntity;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ParamOutputPreviewExecutor extends DataFlowPreviewExecutor<ParamWriteNode> {

    public ParamOutputPreviewExecutor(ParamWriteNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    @Override
    protected String calPreviewId() {
        // The entities are serialized to JSON and hashed, and that hash is hashed again together
        // with the preview type name and node id. The same node previewed as another type, or with
        // edited parameters, therefore gets a separate id.
        return StringUtils.calMD5(previewType.name() +
                getNode().getId() + StringUtils.calMD5(JsonUtil.toJsonString(getNode().getOutputParamEntities())));
    }

    @Override
    protected String previewLog() {

        return String.format(
                "[DP] ParamOutputPreviewExecutor start to calculate preview result, preview type is [%s]" + "component is [%s]",
                previewType.name(),
                super.componentName);
    }

    @Override
    protected Object previewAction() throws IOException {

        switch (previewType) {
            case PARAM_PREVIEW:
                return paramOutputPreview();
            case SOURCE_FIELDS:
                return paramPreviewFields();
            default:
                throw new UnsupportedOperationException();
        }
    }

    private Map<String, List<String>> paramOutputPreview() throws IOException {
        List<ParamOutputEntity> outputParamEntities = getNode().getOutputParamEntities();
        List<ParamExecuteProcessor> executeProcessors = outputParamEntities.stream().map(ParamOutputEntity::toParamExecuteProcessor).collect(Collectors.toList());
        // Every parameter needs a name, because names become the keys of the returned map.
        if (executeProcessors.stream().anyMatch(processor -> StringUtils.isEmpty(processor.getParamName()))) {
            throw FineDPException.asException(CommonErrorCode.PARAM_NAME_EMPTY_ERROR);
        }
        List<ParamExecuteProcessor> finishExecuteProcessors = new ArrayList<>();
        try (DPResultSet<Column, Record> resultSet = getPreviewResultSet()) {
            int rowNum = 0;
            // All rows are read even after every processor has finished. rowNum is raised before
            // the processors see a row, so the first row is number 1.
            while (resultSet.next()) {
                rowNum++;
                List<Object> data = resultSet.getRow().steamOf().map(Column::asString).collect(Collectors.toList());
                if (!executeProcessors.isEmpty()) {
                    Iterator<ParamExecuteProcessor> iterator = executeProcessors.iterator();
                    while (iterator.hasNext()) {
                        ParamExecuteProcessor executeBean = iterator.next();
                        // A processor that accepts the row moves to the finished list and is not
                        // offered later rows.
                        if (executeBean.acceptRowData(data, rowNum)) {
                            finishExecuteProcessors.add(executeBean);
                            iterator.remove();
                        }
                    }
                }
            }
            // An empty input is an error whatever the parameters ask for.
            if (rowNum == 0) {
                throw FineDPException.asException(CommonErrorCode.PARAM_ROW_COLUMN_ERROR);
            }
            for (ParamExecuteProcessor processor : executeProcessors) {
                // A processor still waiting at the end is allowed only when its row is -1. Any
                // other row number, for example 5 on a 3-row input, fails with the parameter's
                // name.
                if (processor.getRow() != -1) {
                    throw FineDPException.asException(CommonErrorCode.PARAM_ROW_COLUMN_ERROR, String.format("[%s]", processor.getParamName()));
                }
            }
            finishExecuteProcessors.addAll(executeProcessors);
            // Collectors.toMap throws IllegalStateException when two processors share a name.
            return finishExecuteProcessors.stream()
                    .collect(Collectors.toMap(ParamExecuteProcessor::getParamName,
                                    param -> param.toDynamicParameter(null).toList()));
        }
    }

    private List<ParamColumnPreviewBean> paramPreviewFields() throws IOException {

        // Each column's sample is the first non-null string value found at its position, and rows
        // are read only until every column has one. Example: columns a and b with rows (null, "x")
        // then ("y", "z") give b = "x" after row one and a = "y" after row two, and the method
        // then returns early. A column that is null in every row keeps a null value.
        try (DPResultSet<Column, Record> resultSet = getPreviewResultSet()) {
            List<ParamColumnPreviewBean> result =
                    resultSet.getMetaColumns().stream()
                            .map(metaColumn -> new ParamColumnPreviewBean(metaColumn.getName(), null))
                            .collect(Collectors.toList());
            int count = 0;
            while (resultSet.next()) {
                List<String> rowData = resultSet.getRow().steamOf().map(Column::asString).collect(Collectors.toList());
                for (int colNum = 0; colNum < rowData.size(); colNum++) {
                    if (result.get(colNum).getValue() == null && rowData.get(colNum) != null) {
                        result.get(colNum).setValue(rowData.get(colNum));
                        count++;
                    }
                    if (count == result.size()) {
                        return result;
                    }
                }
            }
            return result;
        }
    }
}
