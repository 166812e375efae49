/*
 * Holds the settings of a transformer step that turns a chosen set of columns into key and value
 * columns, plus an optional list of rename values. build hands these settings to an UnpivotBuilder
 * and adds the result to the shared ConfigurationBuilder, and createPreviewExecutor supplies a
 * matching preview executor. check runs several validations in turn, collecting every failure into
 * one list that is written to the node's build log at the end. The transform columns are kept as
 * typed fields so check can compare their types, while build passes on only their names.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.UnpivotBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.valueobject.TypeField;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.UnpivotPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 行转列节点
 */
public class UnpivotNode extends TransformerNode {

    private static final Pattern COLUMN_PATTERN = Pattern.compile("^[\\w\\u4e00-\\u9fa5]+$");

    /**
     * A rename value of 200 characters passes and 201 fails; the same number is placed into the
     * overlength message.
     */
    private static final int MAX_VALUE_LENGTH = 200;

    private String keyColumn;

    private String valueColumn;

    /**
     * the fields to transform, such as "语文", "数学", "英语"
     */
    private List<TypeField> transformColumns;

    /**
     * check calls toArray on this list, so it must be set, even if empty, before validation runs.
     */
    private List<String> renameValues;

    public String getKeyColumn() {
        return keyColumn;
    }

    public void setKeyColumn(String keyColumn) {
        this.keyColumn = keyColumn;
    }

    public String getValueColumn() {
        return valueColumn;
    }

    public void setValueColumn(String valueColumn) {
        this.valueColumn = valueColumn;
    }

    /**
     * Keeps the order of transformColumns and requires that list to be set, which build relies on.
     */
    public List<String> getTransformColumnsName() {
        return transformColumns.stream().map(TypeField::getName).collect(Collectors.toList());
    }

    public List<TypeField> getTransformColumns() {
        return transformColumns;
    }

    public void setTransformColumns(List<TypeField> transformColumns) {
        this.transformColumns = transformColumns;
    }

    public List<String> getRenameValues() {
        return renameValues;
    }

    public void setRenameValues(List<String> renameValues) {
        this.renameValues = renameValues;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // Only field names reach the builder; the types in TypeField are used solely by the
        // consistency check.
        Configuration configuration = new UnpivotBuilder().
                newTransformer(id).
                rKeyColumn(keyColumn).
                rValueColumn(valueColumn).
                rTransformColumns(getTransformColumnsName()).
                rRenameValues(renameValues).
                build();
        // The finished configuration joins the other nodes collected by the shared builder passed
        // in by the caller.
        builder.addNode(configuration);
    }

    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String componentName) {
        return new UnpivotPreviewExecutor(this, nodeList, lines, params, componentName);
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        // No check returns early, so one run reports key, value, rename and transform column
        // problems together.
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(getId(), results);
        // Key and value column names are checked against COLUMN_PATTERN, and the callback turns
        // each value it receives into a failed result with that value in the message.
        NodeCheckUtils.columnNameCheck(results, COLUMN_PATTERN, fail -> results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Column_Field_Invalid", fail))),
                getKeyColumn(), getValueColumn());
        valueCheck(results, getRenameValues().toArray(new String[0]));
        unpivotTargetColumnsCheck(getTransformColumns(), results);
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    /**
     * Stops at the first bad value, so at most one result is added; with rename values of lengths
     * 10, 250 and 300 only the 250 one is reported and the 300 one is never examined, while an
     * empty array adds nothing.
     */
    private void valueCheck(List<ValidityResult> results, String... values) {
        for (String renameValue : values) {
            if (!DevCheckUtils.check(renameValue)) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Value_Field_Null")));
                return;
            } else if (renameValue.length() > MAX_VALUE_LENGTH) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Value_Field_Overlength", String.valueOf(MAX_VALUE_LENGTH))));
                return;
            }
        }
    }

    /**
     * A null or empty list gives one result; otherwise the duplicate-name and mixed-type checks
     * run independently, so up to two results are added.
     */
    private void unpivotTargetColumnsCheck(List<TypeField> transformColumns, List<ValidityResult> results) {
        // 行转列目标列校验
        if (null == transformColumns || transformColumns.isEmpty()) {
            // 行转列列数不能为空
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Transform_Column_Empty")));
        } else {
            // 列名不能重复
            Set<String> names = transformColumns.stream().map(field -> field.getName()).collect(Collectors.toSet());
            // Set size below list size means a repeat; for (math,int), (english,int),
            // (math,string) the names collapse to 2 against 3 entries.
            if (names.size() != transformColumns.size()) {
                // 行转列列名不能重复
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Transform_Column_Duplicate")));
            }
            // 列类型需要保持一致
            Set<String> types = transformColumns.stream().map(field -> field.getType()).collect(Collectors.toSet());
            // In the same example the types collapse to {int, string}, size 2, so an inconsistency
            // result is added too.
            if (types.size() > 1) {
                // 行转列列类型需要保持一致
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Transform_Type_Inconsistency")));
            }
        }
    }

    /**
     * Returns true whatever the node's settings are.
     */
    @Override
    public boolean forceSparkCompute() {
        return true;
    }

}
