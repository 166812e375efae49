/*
 * Adjusts a union entity after the fields of one of its tables change. Tables are ordered, and
 * combination i pairs table i (left fields) with table i+1 (right fields). The target table
 * therefore sits in at most two combinations: on the left of combination targetEntityIndex and on
 * the right of combination targetEntityIndex - 1. getExtraOriginFields reads the field names on
 * those sides, refreshCombinations rebuilds those sides through getNewField, and buildEntity
 * assembles the new UnionEntity from the result.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.UnionEntity;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class UnionModelEntityFieldAssist extends MultipleModelEntityFieldAssist {
    public UnionModelEntityFieldAssist(UnionEntity unionEntity, Table targetEntity) {
        super(unionEntity, targetEntity);
    }

    @Override
    public List<String> getExtraOriginFields() {
        List<Field> fieldList = new ArrayList<>();
        // Example with three tables: index 0 reads only combination 0's left fields, index 1 reads
        // combination 1's left and combination 0's right, and index 2 reads only combination 1's
        // right.
        if (targetEntityIndex < multipleEntity.getTables().size() - 1) {
            CollectionUtils.putAllIfNotNull(fieldList, multipleEntity.getCombinations().get(targetEntityIndex).getLeftTableFields());
        }
        if (targetEntityIndex > 0) {
            CollectionUtils.putAllIfNotNull(fieldList, multipleEntity.getCombinations().get(targetEntityIndex - 1).getRightTableFields());
        }
        return fieldList.stream().map(ColumnMeta::getName).collect(Collectors.toList());
    }

    @Override
    protected List<Combination> refreshCombinations(EntityFieldUpdateContext context) {
        // Only the one or two combinations that touch the target table are replaced; every other
        // entry stays as returned by CollectionUtils.copy.
        List<Combination> combinations = CollectionUtils.copy(multipleEntity.getCombinations());
        if (targetEntityIndex < multipleEntity.getTables().size() - 1) {
            combinations.set(targetEntityIndex, refreshCombination(combinations.get(targetEntityIndex), context, true));
        }
        if (targetEntityIndex > 0) {
            combinations.set(targetEntityIndex - 1, refreshCombination(combinations.get(targetEntityIndex - 1), context, false));
        }
        return combinations;
    }

    @Override
    protected MultipleEntity buildEntity(String tableName, List<Table> tables, List<Combination> combinations, List<JoinOnCondition> conditions) {
        return new UnionEntity.Builder().name(tableName).tables(tables).combinations(combinations).build();
    }

    /**
     * The left flag picks which side is rebuilt. Each field on that side goes through getNewField
     * in order, while the other side and the combine type are reused unchanged.
     */
    private Combination refreshCombination(Combination combination, EntityFieldUpdateContext context, boolean left) {
        List<Field> targetTableFields = left ? combination.getLeftTableFields() : combination.getRightTableFields();
        List<Field> fields = targetTableFields.stream().map(f -> getNewField(context, f)).collect(Collectors.toList());
        return new CombinationImpl(combination.getCombineType(), left ? fields : combination.getLeftTableFields(), left ? combination.getRightTableFields() : fields);
    }
}
