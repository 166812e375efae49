/*
 * Turns a transformer preview into a SqlPreviewBean: records become preview rows and columns
 * become SQL field beans typed by PreviewTypeFunction. Row computation is inherited from
 * TransformDataPreviewExecutor, and the two-list constructor passes a preview index of -1.
 */
package com.fr.dp.node.infrastructure.executor.preview.transformer;

import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.devwork.preview.SqlPreviewBean;
import com.fr.dp.node.domain.entities.TransformerNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;

import java.util.List;

public class TransformDefaultDataPreviewExecutor extends TransformDataPreviewExecutor<TransformerNode, SqlPreviewBean> {

    public TransformDefaultDataPreviewExecutor(TransformerNode node, List<DataFlowNode> nodes,
                                               List<IDataFlowLine> lines) {
        this(node, nodes, lines, -1);
    }

    public TransformDefaultDataPreviewExecutor(TransformerNode node, List<DataFlowNode> nodes,
                                               List<IDataFlowLine> lines, int previewIndex) {
        super(node, nodes, lines, previewIndex);
    }

    @Override
    public SqlPreviewBean response(PreviewData data) {
        SqlPreviewBean previewBean = new SqlPreviewBean();
        previewBean.setData(PreviewUtils.recordsToPreview(data.getRecords()));
        previewBean.setFields(PreviewUtils.toPreviewSqlFieldBeans(data.getColumns(), new PreviewTypeFunction()));
        return previewBean;
    }
}
