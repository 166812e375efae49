/*
 * Models a pivot transform node in a data flow. It stores the pivot column, the pivot values with
 * their type and metadata, the value columns and the generated target columns, and turns them into
 * a pivot transformer configuration on build. Check validates the node id and the generated target
 * column names, both their characters and their uniqueness, then logs the failures under the node
 * name. Pivot-value previews are served here, and all other preview types go to the parent class.
 * The node always asks for Spark computation.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.PivotBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.valueobject.PivotGeneratedColumn;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.PivotPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.PivotValuePreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class PivotNode extends TransformerNode {
    /**
     * Anchored at both ends with a + quantifier, so a name passes only when it is non-empty and
     * every character falls in the bracketed class.
     */
    private static final Pattern PIVOT_COLUMN_PATTERN = Pattern.compile("^[\\w-\\u4e00-\\u9fa5]+$");

    private String pivotColumn;
    private List<String> pivotValues;
    private String pivotValueInternalType;
    private DialectMetaColumn pivotValueMetaData;
    private List<String> valueColumns;
    /**
     * Output columns the pivot produces; check validates their names, and build converts each one
     * to a map with PivotGeneratedColumn.toMap.
     */
    private List<PivotGeneratedColumn> targetColumns;

    public String getPivotColumn() {
        return pivotColumn;
    }

    public void setPivotColumn(String pivotColumn) {
        this.pivotColumn = pivotColumn;
    }

    public List<String> getPivotValues() {
        return pivotValues;
    }

    public void setPivotValues(List<String> pivotValues) {
        this.pivotValues = pivotValues;
    }

    public String getPivotValueInternalType() {
        return pivotValueInternalType;
    }

    public void setPivotValueInternalType(String pivotValueInternalType) {
        this.pivotValueInternalType = pivotValueInternalType;
    }

    public DialectMetaColumn getPivotValueMetaData() {
        return pivotValueMetaData;
    }

    public void setPivotValueMetaData(DialectMetaColumn pivotValueMetaData) {
        this.pivotValueMetaData = pivotValueMetaData;
    }

    public List<String> getValueColumns() {
        return valueColumns;
    }

    public void setValueColumns(List<String> valueColumns) {
        this.valueColumns = valueColumns;
    }

    public List<PivotGeneratedColumn> getTargetColumns() {
        return targetColumns;
    }

    public void setTargetColumns(List<PivotGeneratedColumn> targetColumns) {
        this.targetColumns = targetColumns;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // Most fields pass through as stored; only the metadata is turned into a map by JsonUtil
        // and each target column into a map. Build streams targetColumns directly, so it must be
        // set first.
        Configuration configuration = new PivotBuilder()
                .newTransformer(id)
                .rPivotColumn(pivotColumn)
                .rPivotValues(pivotValues)
                .rPivotValueInternalType(pivotValueInternalType)
                .rPivotValueMetaData(JsonUtil.objectToMap(pivotValueMetaData))
                .rValueColumns(valueColumns)
                .rTargetColumns(targetColumns.stream().map(PivotGeneratedColumn::toMap).collect(Collectors.toList()))
                .build();

        builder.addNode(configuration);
    }

    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String componentName) {
        return new PivotPreviewExecutor(this, nodeList, lines, params, componentName);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        // Only PIVOT_VALUES is handled here; the empty default falls through to the parent's
        // executor creation, so other preview types keep the parent behaviour.
        switch (type) {
            case PIVOT_VALUES:
                return (PreviewCacheExecutor<PARAM, RESULT, BEAN>) new PivotValuePreviewExecutor(this);
            default:
        }
        return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(this.getId(), results);
        // Names are extracted once and shared by both checks below, so the character check and the
        // duplicate check see the same array in the same order.
        final String[] targetColumnNames = getTargetColumns().stream().map(PivotGeneratedColumn::getColumnName).toArray(String[]::new);
        pivotColumnNameCheck(targetColumnNames, results);
        pivotTargetColumnsCheck(targetColumnNames, results);
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    private void pivotColumnNameCheck(String[] columns, List<ValidityResult> results) {
        // The callback receives a column name and appends one localized failure that carries that
        // name; when the callback is invoked is up to NodeCheckUtils.columnNameCheck.
        NodeCheckUtils.columnNameCheck(results, PIVOT_COLUMN_PATTERN,
                columnName -> results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal(
                        "Dec-Plugin_Prep_Executor_Check_Pivot_Column_Field_Invalid",
                        columnName))),
                columns);
    }

    private void pivotTargetColumnsCheck(String[] targetColumnNames, List<ValidityResult> results) {
        // Duplicates are found by size alone. For names [a, b, a] the set holds 2 against an array
        // length of 3, so one failure is added. Any number of repeats still adds just that single
        // failure, and it does not name the columns.
        final Set<String> targetColumnNameSet = Arrays.stream(targetColumnNames).collect(Collectors.toSet());
        if (targetColumnNameSet.size() != targetColumnNames.length) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Pivot_Target_Column_Name_Duplicate")));
        }
    }

    @Override
    public boolean forceSparkCompute() {
        return true;
    }
}
