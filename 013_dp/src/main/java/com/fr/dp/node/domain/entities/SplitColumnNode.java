/*
 * Configures splitting one field into several columns, either on a delimiter or by a fixed
 * character count, with a required column count. check gathers the problems it tests into a list
 * before logging them under the node name. build copies all six fields unchanged into a
 * SplitColumnBuilder configuration. The PreviewType factory adds two split-specific executors on
 * top of TransformerNode's defaults, and input-data preview refuses to start until a column count
 * exists, matching the check rule.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.SplitColumnBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.SplitColumnDataPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.SplitColumnNumPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.SplitColumnPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 分割列转换节点
 *
 */
public class SplitColumnNode extends TransformerNode {

    private String fieldName;
    private String delimiter;
    /**
     * Compared in check with the literals "delimiter" and "charNum"; any other non-empty value
     * skips both per-type rules.
     */
    private String splitType;
    /**
     * Checked only when splitType is "charNum"; there it must be non-null and above zero.
     */
    private Integer charNum;
    private Integer colNum;
    /**
     * Marks that colNum was given. check rejects the node without it, and only with it is colNum
     * range-checked.
     */
    private boolean hasColNum;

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

    public String getSplitType() {
        return splitType;
    }

    public void setSplitType(String splitType) {
        this.splitType = splitType;
    }

    public Integer getCharNum() {
        return charNum;
    }

    public void setCharNum(Integer charNum) {
        this.charNum = charNum;
    }

    public Integer getColNum() {
        return colNum;
    }

    public void setColNum(Integer colNum) {
        this.colNum = colNum;
    }

    public boolean isHasColNum() {
        return hasColNum;
    }

    public void setHasColNum(boolean hasColNum) {
        this.hasColNum = hasColNum;
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> errors = new ArrayList<>();

        DevCheckUtils.idCheck(getId(), errors);

        // Each rule adds its own error and does not return, so one check reports all failures
        // together.
        if (!DevCheckUtils.check(getFieldName())) {
            errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Check_Split_Field_Empty")));
        }
        if (!DevCheckUtils.check(getSplitType())) {
            errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Check_Split_Col_Type_Empty")));
        }
        // StringUtils.equals lets a null splitType fail the comparison; the empty-type rule above
        // already reports that case.
        if (StringUtils.equals(getSplitType(), "delimiter") && !DevCheckUtils.check(getDelimiter())) {
            errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Check_Split_Delimiter_Empty")));
        }
        if (StringUtils.equals(getSplitType(), "charNum") && (getCharNum() == null || getCharNum() <= 0)) {
            errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Check_Split_Col_CharNum_Not_Positive")));
        }
        if (!isHasColNum()) {
            errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Check_Split_Col_ColNum_Not_Exist")));
        }
        // Accepts 1 to 100 inclusive: 1 and 100 pass, while 0 and 101 each add the limit error.
        if (isHasColNum() && (getColNum() < 1 || getColNum() > 100)) {
            errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Check_Split_Col_ColNum_Exceed_Limit")));
        }

        NodeCheckUtils.buildErrorLogOfSubNode(errors, getName(), nodeBuildLog);
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder configurationBuilder) {
        // Every field is passed as stored, including fields the chosen split type does not use.
        configurationBuilder.addNode(new SplitColumnBuilder()
                .newSplitColumn(id)
                .rFieldName(fieldName)
                .rDelimiter(delimiter)
                .rSplitType(splitType)
                .rCharNum(charNum)
                .rColNum(colNum)
                .rHasColNum(hasColNum)
                .build());
    }

    @Override
    public PreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines,
                                                 List<DPParam> params, int rowAmount, String previewCompId) {
        return new SplitColumnPreviewExecutor(this, nodeList, lines, params, previewCompId);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type,
                                                                                                 List<DataFlowNode> dataFlowNodeList,
                                                                                                 List<IDataFlowLine> lines, List<DPParam> params,
                                                                                                 int rowAmount) {
        // INPUT_DATA_PREVIEW throws without a column count and otherwise breaks out to the parent
        // executor. SPLIT_COLUMN_NUM and SPLIT_COLUMN_DATA return split-specific executors, the
        // first built from this node alone. Any other type goes to the parent, which throws for
        // types it does not handle.
        switch (type) {
            case INPUT_DATA_PREVIEW:
                if (!isHasColNum()) {
                    throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR);
                }
                break;
            case SPLIT_COLUMN_NUM:
                // The raw cast fits the executor to the generic return type; the caller's type
                // arguments are not checked here.
                return (PreviewCacheExecutor) new SplitColumnNumPreviewExecutor(this);
            case SPLIT_COLUMN_DATA:
                return (PreviewCacheExecutor) new SplitColumnDataPreviewExecutor(this, dataFlowNodeList, lines, params);
            default:
                break;
        }
        return super.createPreviewExecutor(type, dataFlowNodeList, lines, params, rowAmount);
    }
}
