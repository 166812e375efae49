/*
 * Overwrites or appends substituted string values for chosen fields, following rule groups that
 * are either COVER or APPEND. init first maps field names to column indexes, then rewrites
 * sourceMetaColumns. COVER columns get VARCHAR metadata, and APPEND columns are added at the end
 * under suffixed, de-duplicated names. doProcess copies each record, overwrites COVER columns in
 * place and appends one value per APPEND entry, in the same order as the added metadata.
 */
package com.fr.dp.etl.operator.valuesubstitution;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.etl.common.valuesubstitution.ValueSubstitutionRuleGroup;
import com.fr.dp.etl.common.valuesubstitution.ValueSubstitutionWriteType;
import com.fr.dp.etl.operator.FDLOperatorProcessor;
import com.fr.dp.util.ListUtil;
import com.fr.locale.InterProviderFactory;

import java.sql.Types;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class FDLValueSubstitutionProcessor extends FDLOperatorProcessor<ValueSubstitutionEntity> {
    /**
     * Maps a column index to its COVER group; a field named in several COVER groups uses only the
     * first group.
     */
    private Map<Integer, ValueSubstitutionRuleGroup> ruleGroups = new HashMap<>();
    /**
     * Holds one entry per APPEND group and field name, duplicates included, so its length equals
     * the number of appended columns.
     */
    private List<Map.Entry<Integer, ValueSubstitutionRuleGroup>> appendGroups = new ArrayList<>();

    public FDLValueSubstitutionProcessor(List<DPMetaColumn> sourceMetaColumns, ValueSubstitutionEntity processEntity) {
        super(sourceMetaColumns, processEntity);
        init();
    }

    private void init() {
        initRuleGroups();
        initMetaColumns();
    }

    /**
     * Maps column index to COVER rule group, keeping insertion order. When an index occurs more than
     * once, the first mapping is kept. APPEND entries are kept in full, in metadata order.
     */
    private void initRuleGroups() {
        List<String> columns = getColumns();
        appendGroups = processEntity.getRules().stream()
                .filter(r -> r.getWriteType() == ValueSubstitutionWriteType.APPEND)
                .flatMap(r -> r.getFieldNames().stream().<Map.Entry<Integer, ValueSubstitutionRuleGroup>>map(n -> new AbstractMap.SimpleEntry<>(columns.indexOf(n), r)))
                .collect(Collectors.toList());
        // The inner collect drops repeated names within one group, and the outer collect keeps the
        // earliest group across groups. The (k1, k2) -> k1 merge keeps the first value instead of
        // making toMap throw on a duplicate key.
        ruleGroups = processEntity.getRules().stream()
                .filter(r -> r.getWriteType() == ValueSubstitutionWriteType.COVER)
                .flatMap(r -> r.getFieldNames().stream()
                        .collect(Collectors.toMap(n -> columns.indexOf(n), n -> r, (k1, k2) -> k1, LinkedHashMap::new)).entrySet().stream())
                .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue(), (k1, k2) -> k1, LinkedHashMap::new));
    }

    private void initMetaColumns() {
        List<String> originColumns = getColumns();
        Set<String> changeColumns = processEntity.getRules().stream()
                .filter(r -> r.getWriteType() == ValueSubstitutionWriteType.COVER)
                .flatMap(r -> r.getFieldNames().stream())
                .collect(Collectors.toSet());
        // COVER columns keep their position but get VARCHAR metadata labelled "cover".
        List<DPMetaColumn> newMetaColumns = sourceMetaColumns.stream()
                .map(e -> changeColumns.contains(e.getName()) ? getNewMetaColumn(e.getName(), ValueSubstitutionWriteType.COVER.name().toLowerCase()) : e)
                .collect(Collectors.toList());
        String suffix = InterProviderFactory.getProvider().getLocText("FDL_DataDev_Value_Substitution_Field_Name_Suffix");
        // Each APPEND field name plus the localized suffix becomes one new column, in the same
        // order as appendGroups.
        List<String> addColumns = processEntity.getRules().stream()
                .filter(r -> r.getWriteType() == ValueSubstitutionWriteType.APPEND)
                .flatMap(r -> r.getFieldNames().stream().map(f -> f + suffix))
                .collect(Collectors.toList());
        int originSize = originColumns.size();
        originColumns.addAll(addColumns);
        // The suffixed names go after the originals and are de-duplicated together with them; the
        // part past originSize is then taken as the appended names.
        addColumns = ListUtil.renameDupColumns(originColumns, false).subList(originSize, originColumns.size());
        newMetaColumns.addAll(addColumns.stream().map(e -> getNewMetaColumn(e, ValueSubstitutionWriteType.APPEND.name().toLowerCase())).collect(Collectors.toList()));
        // The list is replaced in place so the caller's list shows the new schema.
        sourceMetaColumns.clear();
        sourceMetaColumns.addAll(newMetaColumns);
    }

    public Record doProcess(Record r, String frameId) {
        Record newRecord = r.cloneRecord();
        // Values are read from the untouched input r, so the appended values below also see the
        // values from before substitution.
        ruleGroups.keySet().forEach(i -> {
            Column column = r.getColumn(i);
            ValueSubstitutionRuleGroup group = ruleGroups.get(i);
            String substitutionValue = group.getSubstitutionValue(frameId, column.asString());
            if (group.getWriteType() == ValueSubstitutionWriteType.COVER) {
                newRecord.setColumn(i, new StringColumn(substitutionValue));
            }
        });
        // Appended values follow appendGroups, whose order lines up with the APPEND columns added
        // to the metadata.
        appendGroups.forEach(e -> newRecord.addColumn(new StringColumn(
                e.getValue().getSubstitutionValue(frameId, r.getColumn(e.getKey()).asString()))));
        return newRecord;
    }

    /**
     * Builds VARCHAR metadata for a new or rewritten column, carrying the write type in lowercase
     * as its label.
     */
    private DPMetaColumn getNewMetaColumn(String columnName, String label) {
        return DPMetaColumn.of(columnName, Types.VARCHAR, "varchar", label, 255, 0);
    }

}
