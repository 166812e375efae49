/*
 * Computes output parameter values from an existing input data preview rather than from a live
 * result set. It turns the first preview entry into rows of raw column values and offers each row,
 * with a 1-based number, to processors built from the node's parameter entities. It returns each
 * parameter name mapped to its values.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.datasource.di.param.ParamExecuteProcessor;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.ParamWriteNode;
import com.fr.dp.node.domain.valueobject.ParamOutputEntity;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ParamPreviewExecutor extends AbstractPreviewExecutor<Map<String, PreviewData>, Map<String, List<String>>, Map<String, List<String>>> {

    private final ParamWriteNode node;

    public ParamPreviewExecutor(ParamWriteNode node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.PARAM_PREVIEW;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.INPUT_DATA_PREVIEW;
    }

    @Override
    public Map<String, List<String>> preview(Map<String, PreviewData> previousData) {
        List<ParamOutputEntity> outputParamEntities = node.getOutputParamEntities();
        List<ParamExecuteProcessor> executeProcessors = outputParamEntities.stream()
                .map(ParamOutputEntity::toParamExecuteProcessor)
                .collect(Collectors.toList());
        if (executeProcessors.stream().anyMatch(processor -> StringUtils.isEmpty(processor.getParamName()))) {
            throw FineDPException.asException(CommonErrorCode.PARAM_NAME_EMPTY_ERROR);
        }
        List<ParamExecuteProcessor> finishExecuteProcessors = new ArrayList<>();
        // Only the entry at position 0 of the previous preview map is used, in the map's iteration
        // order. Raw values are kept rather than strings.
        PreviewData previewData = CollectionUtils.get(previousData, 0).getValue();
        List<List<Object>> data = previewData.getRecords().stream().map(record ->
                record.getColumns().stream().map(Column::getRawData).collect(Collectors.toList())).collect(Collectors.toList());

        if (CollectionUtils.isEmpty(data)) {
            throw FineDPException.asException(CommonErrorCode.PARAM_ROW_COLUMN_ERROR);
        }

        int rowNum = 1;

        // Rows are scanned until they run out or every processor has accepted one, so no row is
        // read after all parameters are set. Example: two processors asking for rows 1 and 2 on a
        // 10-row preview stop after row 2.
        while (rowNum <= data.size() && !executeProcessors.isEmpty()) {
            List<Object> objects = data.get(rowNum - 1);
            Iterator<ParamExecuteProcessor> iterator = executeProcessors.iterator();
            while (iterator.hasNext()) {
                ParamExecuteProcessor executeBean = iterator.next();
                if (executeBean.acceptRowData(objects, rowNum)) {
                    finishExecuteProcessors.add(executeBean);
                    iterator.remove();
                }
            }
            rowNum++;
        }
        for (ParamExecuteProcessor processor : executeProcessors) {
            // A leftover processor is allowed only when its row is -1; any other fails with the
            // parameter's name.
            if (processor.getRow() != -1) {
                throw FineDPException.asException(CommonErrorCode.PARAM_ROW_COLUMN_ERROR, String.format("[%s]", processor.getParamName()));
            }
        }
        finishExecuteProcessors.addAll(executeProcessors);
        // Duplicate parameter names make Collectors.toMap throw IllegalStateException.
        return finishExecuteProcessors.stream()
                .collect(Collectors.toMap(ParamExecuteProcessor::getParamName,
                        param -> param.toDynamicParameter(null).toList()));
    }
}
