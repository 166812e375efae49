/*
 * Turns a tree of deserialized condition entities into executor conditions. buildExecutorCondition
 * dispatches on the entity's runtime class, and the AND/OR builders call it again for each child,
 * so nesting of any depth is rebuilt bottom-up with the same shape. Leaf builders convert each
 * ConditionValue operand through createConditionExecutorValue and pass the compare type and value
 * type along unchanged.
 */
package com.fr.dp.condition.create;

import com.fr.dp.condition.entity.AndOrConditionEntity;
import com.fr.dp.condition.entity.CompareConditionEntity;
import com.fr.dp.condition.entity.ConditionType;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.condition.entity.RangeJudgeConditionEntity;
import com.fr.dp.condition.entity.value.SelfConditionEntity;
import com.fr.dp.condition.executor.AndCondition;
import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.condition.executor.EmptyCondition;
import com.fr.dp.condition.executor.OrCondition;
import com.fr.dp.condition.executor.SelfCompareCondition;
import com.fr.dp.condition.executor.ValueCompareCondition;
import com.fr.dp.condition.executor.ValueRangeCompareCondition;

import java.util.List;
import java.util.stream.Collectors;

public class ConditionConfCreator {

    public static DPExecutorCondition buildExecutorCondition(DPConditionEntity conditionEntity) {
        // A null entity becomes an EmptyCondition rather than an error, so an absent filter is
        // accepted at any level, including as a child of an AND or OR group.
        if (conditionEntity == null) {
            return new EmptyCondition();
        }
        DPExecutorCondition executorCondition;

        if (conditionEntity instanceof AndOrConditionEntity) {
            AndOrConditionEntity andOrConditionEntity = (AndOrConditionEntity) conditionEntity;
            // Only ConditionType.AND builds an AND; any other value, null included, falls through
            // to OR.
            if (andOrConditionEntity.getConditionType() == ConditionType.AND) {
                executorCondition = buildAndCondition(andOrConditionEntity);
            } else {
                executorCondition = buildOrCondition(andOrConditionEntity);
            }
        } else if (conditionEntity instanceof CompareConditionEntity) {
            executorCondition = buildValueCompareCondition((CompareConditionEntity) conditionEntity);
        } else if (conditionEntity instanceof RangeJudgeConditionEntity) {
            executorCondition = buildRangeCompareCondition((RangeJudgeConditionEntity) conditionEntity);
        } else if (conditionEntity instanceof SelfConditionEntity) {
            executorCondition = buildSelfCompareCondition((SelfConditionEntity) conditionEntity);
        } else {
            // An entity of any other implementing class stops the whole build, even when it sits
            // deep inside a group.
            throw new IllegalArgumentException("Unknown condition type.");
        }
        return executorCondition;

    }


    private static AndCondition buildAndCondition(AndOrConditionEntity conditionEntity) {
        List<DPConditionEntity> conditions = conditionEntity.getConditions();
        // Each child is built recursively in list order and the results keep that order; an empty
        // child list gives an AND over no conditions.
        List<DPExecutorCondition> executorConditions = conditions
                .stream()
                .map(ConditionConfCreator::buildExecutorCondition)
                .collect(Collectors.toList());
        return new AndCondition(executorConditions);
    }

    private static OrCondition buildOrCondition(AndOrConditionEntity conditionEntity) {
        List<DPConditionEntity> conditions = conditionEntity.getConditions();
        // Same recursion as the AND case; the two builders differ only in the wrapper class.
        List<DPExecutorCondition> executorConditions = conditions
                .stream()
                .map(ConditionConfCreator::buildExecutorCondition)
                .collect(Collectors.toList());
        return new OrCondition(executorConditions);
    }


    private static SelfCompareCondition buildSelfCompareCondition(SelfConditionEntity conditionEntity) {
        // A self condition has a single operand, the source, and no target value.
        return new SelfCompareCondition(conditionEntity.getSource().createConditionExecutorValue()
               , conditionEntity.getConditionCompareType()
               , conditionEntity.getValueType()
        );
    }

    private static ValueCompareCondition buildValueCompareCondition(CompareConditionEntity conditionEntity) {
        return new ValueCompareCondition(conditionEntity.getSource().createConditionExecutorValue()
                , conditionEntity.getTarget().createConditionExecutorValue()
                , conditionEntity.getConditionCompareType()
                , conditionEntity.getValueType()
        );
    }

    private static ValueRangeCompareCondition buildRangeCompareCondition(RangeJudgeConditionEntity conditionEntity) {
        // Argument order is source, left bound, right bound, left-closed flag, right-closed flag,
        // compare type, value type; swapping the bounds or the flags changes which end is
        // inclusive.
        return new ValueRangeCompareCondition(conditionEntity.getSource().createConditionExecutorValue()
                , conditionEntity.getTargetLeft().createConditionExecutorValue()
                , conditionEntity.getTargetRight().createConditionExecutorValue()
                , conditionEntity.isCloseLeft()
                , conditionEntity.isCloseRight()
                , conditionEntity.getConditionCompareType()
                , conditionEntity.getValueType()
        );
    }



}
