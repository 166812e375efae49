/*
 * Configures splitting one field's values on a delimiter into separate rows. Besides the id check,
 * check requires only the field name and delimiter and collects both errors before logging them
 * under the node name. build passes the same two values to SplitRowBuilder, and preview uses
 * SplitRowPreviewExecutor, while relationship rules and cached previews are inherited from
 * TransformerNode.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.SplitRowBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.SplitRowPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 分割行转换节点
 *
 */
public class SplitRowNode extends TransformerNode {

    private String fieldName;
    private String delimiter;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> errors = new ArrayList<>();

        DevCheckUtils.idCheck(getId(), errors);

        if (!DevCheckUtils.check(getFieldName())) {
            errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Check_Split_Field_Empty")));
        }
        // The two emptiness rules run independently, so a node missing both values reports two
        // errors.
        if (!DevCheckUtils.check(getDelimiter())) {
            errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Check_Split_Delimiter_Empty")));
        }

        NodeCheckUtils.buildErrorLogOfSubNode(errors, getName(), nodeBuildLog);
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder configurationBuilder) {
        // Values go to the builder as stored, with no defaulting or trimming here.
        configurationBuilder.addNode(new SplitRowBuilder()
                .newSplitRow(id)
                .rFieldName(fieldName)
                .rDelimiter(delimiter)
                .build());
    }

    @Override
    public PreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines,
                                                 List<DPParam> params, int rowAmount, String previewCompId) {
        return new SplitRowPreviewExecutor(this, nodeList, lines, params, previewCompId);
    }
}
