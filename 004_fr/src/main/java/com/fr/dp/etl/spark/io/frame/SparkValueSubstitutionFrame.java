/*
 * Adds value-substitution columns to a Spark dataset and tags each output column with how it was
 * produced. For each field of each rule group, a nondeterministic string UDF built from that group
 * writes into a target column. The target is the field itself for non-APPEND groups and a new
 * suffixed column for APPEND groups, with names chosen by getOriginToSubstitutionColumnNames.
 * process also records a map from target column name to write type, and getDialectMetaColumn later
 * copies it into metadata labels. The constructor must assign the entity before calling process,
 * because process reads it and fills nameLabels.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.etl.common.valuesubstitution.ValueSubstitutionRuleGroup;
import com.fr.dp.etl.common.valuesubstitution.ValueSubstitutionWriteType;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.operator.valuesubstitution.ValueSubstitutionEntity;
import com.fr.dp.etl.spark.udf.ValueSubstitutionProcessFunction;
import com.fr.dp.util.ListUtil;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.expressions.UserDefinedFunction;
import org.apache.spark.sql.functions;
import org.apache.spark.sql.types.DataTypes;

public class SparkValueSubstitutionFrame extends AbstractSparkETLFrame {

    /**
     * Output column name to lowercased write-type name, filled by process; columns missing from it
     * are labelled "origin".
     */
    private Map<String, String> nameLabels;

    private ValueSubstitutionEntity valueSubstitutionEntity;

    public SparkValueSubstitutionFrame(String frameId, Dataset<Row> sourceDataset, SourceUsedRecorder recorder, ValueSubstitutionEntity valueSubstitutionEntity) {
        super(frameId);
        this.valueSubstitutionEntity = valueSubstitutionEntity;
        setRecorder(dealRecorder(recorder));
        setOutput(process(sourceDataset));
    }

    @Override
    public Dataset<Row> process(Dataset<Row> sourceDataset) {
        List<ValueSubstitutionRuleGroup> rules = valueSubstitutionEntity.getRules();
        List<String> originColumns = new ArrayList<>(Arrays.asList(sourceDataset.columns()));
        // <原始字段名, 替换字段名>
        Map<String, String> columnNames = getOriginToSubstitutionColumnNames(originColumns, rules);
        for (ValueSubstitutionRuleGroup group : rules) {
            for (String fieldName : group.getFieldNames()) {
                // A new UDF is built per field, carrying its group and the frame id. withColumn
                // overwrites the column when the target name equals the source field and appends a
                // new column otherwise.
                UserDefinedFunction udf = functions.udf(new ValueSubstitutionProcessFunction(group, frameId()), DataTypes.StringType).asNondeterministic();
                sourceDataset = sourceDataset.withColumn(columnNames.get(fieldName), udf.apply(new Column[]{functions.column(fieldName)}));
            }
        }
        // 设置字段元数据的备注用于区分原始字段还是替换字段
        setNameLabels(
                rules.stream()
                        .flatMap(r -> r
                                .getFieldNames()
                                .stream()
                                .map(columnNames::get)
                                .collect(Collectors.toMap(f -> f, f -> r.getWriteType().name().toLowerCase()))
                                .entrySet()
                                .stream()
                        )
                        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue))
        );
        return sourceDataset;
    }

    /**
     * Maps every source column to itself, then points each field of an APPEND group to the field
     * name plus the localized suffix, made distinct from existing names by
     * ListUtil.renameDupColumns. Example: columns [a, b] and an APPEND group on a give the list
     * [a, b, a+suffix]. The tail after the two original names is read back, so a maps to the
     * possibly renamed a+suffix and b stays b.
     */
    private Map<String, String> getOriginToSubstitutionColumnNames(List<String> originColumns, List<ValueSubstitutionRuleGroup> ruleGroups) {
        Map<String, String> result = originColumns.stream().collect(Collectors.toMap(f -> f, f -> f));
        final String suffix = InterProviderFactory.getProvider().getLocText("FDL_DataDev_Value_Substitution_Field_Name_Suffix");
        Map<String, String> originToSubstitutionColumnNames = ruleGroups
                .stream()
                .filter(r -> r.getWriteType() == ValueSubstitutionWriteType.APPEND)
                .flatMap(r -> r.getFieldNames().stream().collect(Collectors.toMap(f -> f, f -> f + suffix)).entrySet().stream())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        // Keys and values are split into parallel lists so the i-th renamed tail entry can be
        // matched back to the i-th key.
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, String> entry : originToSubstitutionColumnNames.entrySet()) {
            keys.add(entry.getKey());
            values.add(entry.getValue());
        }
        int originSize = originColumns.size();
        originColumns.addAll(values);
        originColumns = ListUtil.renameDupColumns(originColumns, false);
        // The tail starting at originSize lines up with values only while renameDupColumns keeps
        // the list's order and length.
        List<String> substitutionColumnNames = originColumns.subList(originSize, originColumns.size());
        for (int i = 0; i < keys.size(); i++) {
            result.put(keys.get(i), substitutionColumnNames.get(i));
        }
        return result;
    }

    @Override
    public List<DialectMetaColumn> getDialectMetaColumn() {
        List<DialectMetaColumn> dialectMetaColumn = super.getDialectMetaColumn();
        // Each meta column gets the write-type label recorded by process, or "origin" when its
        // name was never a substitution target.
        dialectMetaColumn.forEach(d -> d.setLabel(nameLabels.getOrDefault(d.getName(), "origin")));
        return dialectMetaColumn;
    }

    public Map<String, String> getNameLabels() {
        return nameLabels;
    }

    public void setNameLabels(Map<String, String> nameLabels) {
        this.nameLabels = nameLabels;
    }
}
