/*
 * Chooses the MongoDB condition class that matches a condition entity's runtime type.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.condition.entity.AndOrConditionEntity;
import com.fr.dp.condition.entity.CompareConditionEntity;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.condition.entity.RangeJudgeConditionEntity;
import com.fr.dp.condition.entity.value.SelfConditionEntity;

public class MongoDBConditionCreator {
    public static MongoDBCondition create(DPConditionEntity entity) {
        // Types are tested in this order and the first match wins. AND/OR children come back
        // through here, so nesting is built recursively. Any other entity type throws
        // UnsupportedOperationException.
        if (entity instanceof RangeJudgeConditionEntity) {
            return new MongoDBRangeJudgeCondition((RangeJudgeConditionEntity) entity);
        } else if (entity instanceof SelfConditionEntity) {
            return new MongoDBSelfCondition((SelfConditionEntity) entity);
        } else if (entity instanceof CompareConditionEntity) {
            return new MongoDBValueCompareCondition((CompareConditionEntity) entity);
        } else if (entity instanceof AndOrConditionEntity) {
            return new MongoDBAndOrCondition((AndOrConditionEntity) entity);
        } else {
            throw new UnsupportedOperationException();
        }
    }
}
