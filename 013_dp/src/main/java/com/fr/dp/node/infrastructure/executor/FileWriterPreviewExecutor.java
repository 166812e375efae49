/*
 * Writer-side preview for a file write node. previewAction sends source-field, target-field and
 * field-transfer requests to inherited helpers. getTargetFields supplies the file-specific rule
 * that every target field is typed string.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.PreviewSqlFieldBean;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.node.domain.entities.FileWriteNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;

import java.util.List;
import java.util.stream.Collectors;

public class FileWriterPreviewExecutor extends AbstractWriterPreviewExecutor<FileWriteNode> {
    public FileWriterPreviewExecutor(FileWriteNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    @Override
    protected Object previewAction() {
        // previewType is inherited state; any other preview type throws
        // UnsupportedOperationException.
        switch (previewType) {
            case SOURCE_FIELDS:
                return getSourceFields();
            case TARGET_FIELDS:
                return getTargetFields();
            case FIELD_TRANSFER:
                return getTransferBean();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    protected List<SqlFieldBean> getTargetFields(List<SqlFieldBean> originFields) {
        // With no origin list given, the fields come from the inherited getPreviewFields. An empty
        // list is kept and gives an empty result.
        if (originFields == null) {
            originFields = getPreviewFields();
        }
        return originFields.stream()
                .map(originField -> {
                    // This is the same mapping as FileTargetFieldsPreviewExecutor: one
                    // string-typed target per origin field, in order.
                    PreviewSqlFieldBean targetField = new PreviewSqlFieldBean(originField, new PreviewTypeFunction());
                    targetField.setDialectTypeName("string");
                    return targetField;
                })
                .collect(Collectors.toList());
    }
}
