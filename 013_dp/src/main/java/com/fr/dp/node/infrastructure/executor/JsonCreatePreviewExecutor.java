/*
 * Previews a JSON-create transform node through the shared transformer preview flow, changing only
 * the preview id and the column type mapping. The id is an MD5 of the preview type, the node's
 * field name and its JSON config, so a change to any of these three gives a new id.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.PreviewType;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.node.domain.entities.JsonCreateNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.StringUtils;

import java.util.List;

public class JsonCreatePreviewExecutor extends AbstractTransformerPreviewExecutor<JsonCreateNode> {

    public JsonCreatePreviewExecutor(JsonCreateNode node,
                                   List<DataFlowNode> nodes,
                                   List<IDataFlowLine> lines,
                                   List<DPParam> params,
                                   String componentName) {
        super(node, nodes, lines, params, componentName);
    }

    @Override
    protected String calPreviewId() {
        return StringUtils.calMD5(previewType.name() + getNode().getFieldName() + getNode().getJsonConfig());
    }

    @Override
    protected PreviewTypeFunction getPreviewTypeFunction() {
        return new PreviewTypeFunction() {
            @Override
            public PreviewType apply(Integer integer) {
                PreviewType previewType = super.apply(integer);
                switch (previewType) {
                    // Date and unclassified column types are shown as strings, and every other
                    // type the base function returns passes through unchanged.
                    case DATE:
                    case OTHER:
                        return PreviewType.STRING;
                    default:
                        return previewType;
                }
            }
        };
    }


}
