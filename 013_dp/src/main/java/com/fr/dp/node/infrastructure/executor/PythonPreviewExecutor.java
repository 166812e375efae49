/*
 * Dispatches preview requests for a Python node. A data preview returns the parent's SQL preview
 * bean, a fields preview returns the parent's field list, and any other type is rejected.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.node.domain.entities.PythonNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;

import java.util.List;

public class PythonPreviewExecutor extends DataFlowPreviewExecutor<PythonNode> {

    public PythonPreviewExecutor(PythonNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines,
                                 List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    @Override
    protected Object previewAction() throws Exception {
        switch (previewType) {
            case INPUT_DATA_PREVIEW:
                // The flag is cleared on the node before the data preview is built, so that build
                // sees it as false.
                node.setNeedPreviewData(false);
                return getPreviewSqlBean();
            case PREVIEW_FIELDS:
                return getPreviewFields();
            default:
                throw new UnsupportedOperationException();
        }
    }
}
