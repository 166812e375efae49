/*
 * Previews a Spark SQL node like other transformers, but validates the node against the flow's
 * nodes and lines before building a data preview.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.devwork.preview.SqlPreviewBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.node.domain.entities.SparkSqlNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.exception.NodeErrorCode;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SparkSqlPreviewExecutor extends AbstractTransformerPreviewExecutor<SparkSqlNode> {
    public SparkSqlPreviewExecutor(SparkSqlNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines,
                                   List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    private void check() {
        List<ValidityResult> results = new ArrayList<>();
        // sparkSqlCheck fills the list, and the results are scanned only after all of them are
        // collected.
        node.sparkSqlCheck(nodeList, lines, results);
        for (ValidityResult result : results) {
            if (!result.isValid()) {
                // The first invalid result aborts the preview with its message, and any later
                // results are not reported.
                throw FineDPException.asException(NodeErrorCode.PREVIEW_CHECK_ERROR, result.getMessage());
            }
        }
    }

    @Override
    protected SqlPreviewBean getPreviewSqlBean() throws IOException {
        // The check runs before the parent builds the bean, so an invalid node fails without
        // producing any preview data.
        check();
        return super.getPreviewSqlBean();
    }
}
