/*
 * Data preview for comparison nodes. preview renders the node with the stored parameters, puts the
 * rendered node into the inherited node field, and lets the parent transformer executor build the
 * preview data. response wraps that data's records and columns in a SqlPreviewBean and pairs it
 * with the node's relation marks under "relationMark" and "data".
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.devwork.preview.SqlPreviewBean;
import com.fr.dp.node.domain.entities.ComparisonNode;
import com.fr.dp.node.domain.entities.TransformerNode;
import com.fr.dp.node.infrastructure.executor.preview.transformer.TransformDataPreviewExecutor;
import com.fr.dp.param.DPParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComparisonDataPreviewExecutor extends TransformDataPreviewExecutor<ComparisonNode, Map<String, Object>> {

    private final List<DPParam> params;

    public ComparisonDataPreviewExecutor(ComparisonNode node, List<DPParam> params) {
        super(node);
        this.params = params;
    }

    @Override
    public PreviewData preview(Map<String, PreviewData> previous) throws Exception {
        // The node is rendered before super.preview so the parent works on the parameter-resolved
        // node; the cast back to ComparisonNode expects render to return that type.
        node = (ComparisonNode) ((TransformerNode) node).render(params);
        return super.preview(previous);
    }

    @Override
    public Map<String, Object> response(PreviewData previewData) {
        SqlPreviewBean data = new SqlPreviewBean();
        data.setData(PreviewUtils.recordsToPreview(previewData.getRecords()));
        data.setFields(PreviewUtils.toPreviewSqlFieldBeans(previewData.getColumns(), new PreviewTypeFunction()));
        // node holds the rendered node only if preview has already run on this instance.
        Map<String, String> relationMark = node.getRelationMark();
        Map<String, Object> previewAnswer = new HashMap<>();
        previewAnswer.put("relationMark", relationMark);
        previewAnswer.put("data", data);
        return previewAnswer;
    }
}
