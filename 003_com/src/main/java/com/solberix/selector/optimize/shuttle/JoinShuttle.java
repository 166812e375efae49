/*
 * Renames the field references of a join condition, and of the join's left and right field lists,
 * after the joined tables' fields have been renamed. Each side's table key is looked up in the
 * index map to get a position. The map at that position in the list gives old-to-new field names
 * for that table.
 */
package com.solberix.selector.optimize.shuttle;

import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.condition.AlwaysTrueJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.field.SimpleField;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class JoinShuttle {
    /**
     * Maps a table key to its position in fieldNameMapList; every key the condition refers to must
     * be present.
     */
    private Map<String, Integer> tableIndex;
    /**
     * Per-table maps from old to new field name; a null entry means that table's fields kept their
     * names, and names missing from a map also stay.
     */
    private List<Map<String, String>> fieldNameMapList;

    public JoinShuttle(Map<String, Integer> tableIndex, List<Map<String, String>> fieldNameMapList) {
        this.tableIndex = tableIndex;
        this.fieldNameMapList = fieldNameMapList;
    }

    public Pair<JoinOnCondition, Combination> shuttle(JoinOnCondition condition, Combination combination) {
        // Cross joins and always-true conditions are returned as they are, since they carry no
        // field relation to rename.
        if (combination.getCombineType() == CombineType.CROSS_JOIN) {
            return new Pair<>(condition, combination);
        } else if (condition instanceof AlwaysTrueJoinRelationCondition) {
            return new Pair<>(condition, combination);
        }
        RelationConditionShuttle relationConditionShuttle = new RelationConditionShuttle.Builder()
                .setFieldModify((tableKey, fieldName) -> {
                    int tableIndex = this.tableIndex.get(tableKey);
                    Map<String, String> fieldsMap = fieldNameMapList.get(tableIndex);
                    if (fieldsMap == null) {
                        return fieldName;
                    }
                    return fieldsMap.getOrDefault(fieldName, fieldName);
                }).build();
        // The condition is wrapped in a one-element list for the relation shuttle, and the single
        // result is taken back out.
        JoinOnCondition shuttledCondition = relationConditionShuttle.shuttle(Collections.singletonList(condition)).get(0);

        // Side table keys are read from the original condition; if either cannot be found, an
        // IllegalArgumentException is raised.
        String leftTableKey = RelationConditionHelper.parseLeftTableKey(condition).orElseThrow(() -> new IllegalArgumentException("JoinShuttle: lost left table key"));
        String rightTableKey = RelationConditionHelper.parseRightTableKey(condition).orElseThrow(() -> new IllegalArgumentException("JoinShuttle: lost right table key"));
        List<Field> newLeftTableFields = combination.getLeftTableFields()
                .stream().map(field -> shuttleField(leftTableKey, field)).collect(Collectors.toList());
        List<Field> newRightTableFields = combination.getRightTableFields()
                .stream().map(field -> shuttleField(rightTableKey, field)).collect(Collectors.toList());
        CombinationImpl newCombination = new CombinationImpl(combination.getCombineType(), newLeftTableFields, newRightTableFields);
        return new Pair<>(shuttledCondition, newCombination);
    }

    private Field shuttleField(String tableKey, Field field) {
        int tableIndex = this.tableIndex.get(tableKey);
        Map<String, String> fieldsMap = fieldNameMapList.get(tableIndex);
        if (fieldsMap == null) {
            return field;
        }
        // Example: if key t2 maps to position 1 and that map holds id→c0, field id of t2 becomes
        // c0 with the same type, while a field not in the map keeps its name.
        return new SimpleField(fieldsMap.getOrDefault(field.getName(), field.getName()), field.getType());
    }
}
