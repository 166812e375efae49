/*
 * Collects (left column, right column) name pairs from a join condition, in the order its compare
 * conditions appear. Each side's name is resolved the same way: when a child table has the key,
 * the joined entity's output name is used. Otherwise the alias in tableMapFieldName applies, or
 * else the original field name. If no child table matches, the original name is kept unchanged.
 * Combined conditions concatenate their children's pairs, and every other condition kind throws.
 */
package com.solberix.adapt.parser.impl.converter.from.join;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.condition.AlwaysTrueJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.BelongJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CombinedJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.ConstantBooleanJoinOnCondition;
import com.solberix.api.criterion.entity.condition.FormulaCompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnConditionVisitor;
import com.solberix.api.criterion.entity.condition.NullJoinOnCondition;
import com.solberix.api.criterion.entity.condition.SubQueryRelationCondition;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.base.tuple.Pair;
import com.solberix.exception.UnsupportedEngineException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class JoinOnFiledVisitor implements JoinOnConditionVisitor<List<Pair<String, String>>> {

    /**
     * Only fields of tables found in this list are renamed; keys of any other table leave field
     * names as written.
     */
    private final List<Table> joinChildTables;
    private final MultipleEntity table;
    private final Map<String, Map<String, String>> tableMapFieldName;

    public JoinOnFiledVisitor(MultipleEntity table, List<Table> joinChildTables, Map<String, Map<String, String>> tableMapFieldName) {
        this.joinChildTables = joinChildTables;
        this.table = table;
        this.tableMapFieldName = tableMapFieldName;
    }

    @Override
    public List<Pair<String, String>> visit(AlwaysTrueJoinRelationCondition condition) {
        // An always-true condition has no fields to pair, so it cannot yield join keys.
        throw new UnsupportedEngineException(this.getClass().getSimpleName() + "[TO-POLARS] Condition always true");
    }

    @Override
    public List<Pair<String, String>> visit(CompareJoinRelationCondition compareRelationCondition) {
        // The comparator is not read, so any comparison kind yields the same single pair of names.
        List<Pair<String, String>> fieldsPair = new ArrayList<>();
        String leftName = getFieldOutputName(compareRelationCondition.getLeftTableKey(), compareRelationCondition.getLeftField().getName());
        String rightName = getFieldOutputName(compareRelationCondition.getRightTableKey(), compareRelationCondition.getRightField().getName());
        fieldsPair.add(new Pair<>(leftName, rightName));
        return fieldsPair;
    }

    /**
     * Returns the original name when the map has no entry for the table key or for the field, so
     * the result is non-null whenever originalFieldName is.
     */
    private String getFromTableMapFieldName(String tableKey, String originalFieldName) {
        Map<String, String> filedMaps = tableMapFieldName.get(tableKey);
        if (filedMaps != null) {
            String fieldAlias = filedMaps.get(originalFieldName);
            return fieldAlias == null ? originalFieldName : fieldAlias;
        }
        return originalFieldName;
    }

    /**
     * Example: key "a", field "id", no output name from the entity, map {"a": {"id": "id_1"}}, and
     * a child table with key "a" present gives "id_1"; with no such child table it gives "id".
     */
    private String getFieldOutputName(String tableKey, String originalFieldName) {
        String outPutName = originalFieldName;
        // Uses String.equals on each child table's key, and the first match wins when keys repeat.
        Optional<Table> targetTable = joinChildTables.stream().filter(table -> TableKeyHelper.key(table).equals(tableKey)).findFirst();
        if (targetTable.isPresent()) {
            String outFieldName = table.getOutputFieldName(originalFieldName, targetTable.get());
            outPutName = outFieldName == null ? getFromTableMapFieldName(tableKey, originalFieldName) : outFieldName;
        }
        return outPutName;
    }

    @Override
    public List<Pair<String, String>> visit(FormulaCompareJoinRelationCondition formulaCompareRelationCondition) {
        // Formula, sub-query, single-compare, membership, constant and null conditions throw
        // UnsupportedOperationException with no message.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Pair<String, String>> visit(SubQueryRelationCondition condition) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Pair<String, String>> visit(CompareJoinOnCondition condition) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Pair<String, String>> visit(BelongJoinOnCondition condition) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Pair<String, String>> visit(ConstantBooleanJoinOnCondition condition) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Pair<String, String>> visit(CombinedJoinOnCondition combinedRelationCondition) {
        List<Pair<String, String>> fieldsPair = new ArrayList<>();
        // The and/or flag is ignored: pairs from all branches are flattened into one list,
        // depth-first in child order.
        combinedRelationCondition.getConditions().forEach(relationCondition -> fieldsPair.addAll(relationCondition.accept(this)));
        return fieldsPair;
    }

    @Override
    public List<Pair<String, String>> visit(NullJoinOnCondition nullRelationCondition) {
        throw new UnsupportedOperationException();
    }
}
