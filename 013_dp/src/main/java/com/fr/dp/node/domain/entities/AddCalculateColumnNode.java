/*
 * Transformer node that adds computed columns, each made up of a name and a formula. check
 * validates the node id and every column and writes any failures to the build log. render produces
 * a new node whose column formulas have had parameters substituted, and build turns the columns
 * into a transformer configuration added to the job builder. The preview runs through a dedicated
 * executor that is given this node.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.etl.common.addcolumn.CalculateColumn;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.AddCalculateColumnBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.AddCalculateColumnPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AddCalculateColumnNode extends TransformerNode {

    List<CalculateColumn> columns;

    public List<CalculateColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<CalculateColumn> columns) {
        this.columns = columns;
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(getId(), results);
        // The column list must be non-null. An empty list adds no column failures, so only the id
        // check can fail.
        for (CalculateColumn column : getColumns()) {
            fieldNameCheck(column.getColumnName(), results);
            formulaCheck(column.getFormula(), results);
        }
        // All failures collected for the id and the columns are passed on together under this
        // node's name.
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    private void fieldNameCheck(String fieldName, List<ValidityResult> results) {
        if(StringUtils.isEmpty(fieldName)){
            results.add(ValidityResult.of(Boolean.FALSE, DevCheckUtils.getLocal("FDL_DataDev_AddCalculateColumn_Field_Name_Not_Null")));
        }
    }

    private void formulaCheck(String formula, List<ValidityResult> results) {
        // The formula is trimmed before the emptiness test, so a whitespace-only formula fails
        // here. The field name above is tested without trimming.
        if(formula == null || StringUtils.isEmpty(formula.trim())){
            results.add(ValidityResult.of(Boolean.FALSE, DevCheckUtils.getLocal("FDL_DataDev_AddCalculateColumn_Formula_Not_Null")));
        }
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // The node's own id is passed as both the transformer id and the component id. The column
        // list goes to the configuration as it is, without rendering.
        Configuration configuration = new AddCalculateColumnBuilder()
                .newTransformer(getId())
                .rCalculateColumns(getColumns())
                .rComponentId(getId())
                .build();
        builder.addNode(configuration);
    }

    @Override
    public AddCalculateColumnNode render(List<DPParam> params) {
        AddCalculateColumnNode addCalculateColumnComponent = new AddCalculateColumnNode();
        copyDataFlowNode(this, addCalculateColumnComponent);
        // Each column is passed through copy, and that result's formula is then replaced by the
        // rendered formula. Other column fields keep whatever copy produced.
        addCalculateColumnComponent.setColumns(getColumns().stream().map(CalculateColumn::copy).peek(dpCalculateColumn -> {
            dpCalculateColumn.setFormula(ParamRenderUtil.renderFormulaParam(dpCalculateColumn.getFormula(), params));
        }).collect(Collectors.toList()));
        return addCalculateColumnComponent;
    }

    @Override
    public PreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String componentName) {
        return new AddCalculateColumnPreviewExecutor(this, nodeList, lines, params, componentName);
    }
}
