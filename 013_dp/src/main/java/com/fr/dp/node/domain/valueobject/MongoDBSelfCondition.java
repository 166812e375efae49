/*
 * Builds the MongoDB query text for a condition on a field of the current table that takes no
 * compared value. The field name comes from the entity's source value, and the compare type picks
 * the filter. renderParam returns a new instance wrapping the entity rendered with the given
 * parameters.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.condition.entity.value.SelfConditionEntity;
import com.fr.dp.param.DPParam;

import java.util.List;

/**
 * 当前表字段的无参数条件语句的转换类
 */
public class MongoDBSelfCondition extends AbstractMongoDBCondition {

    private SelfConditionEntity entity;

    public MongoDBSelfCondition(SelfConditionEntity conditionEntity) {
        this.entity = conditionEntity;
    }

    @Override
    public String getQuery(String connName) {
        String filedName = (String) entity.getSource().getValue();
        switch (entity.getConditionCompareType()) {
            case IS_EMPTY:
                // For field "age" this yields {$or:[{"age": {$eq: null}}, {"age": {$eq: ""}}]}, so
                // both null and empty strings count as empty.
                return String.format("{$or:[{\"%s\": {$eq: null}}, {\"%s\": {$eq: \"\"}}]}", filedName, filedName);
            case NOT_EMPTY:
                // Negation of the empty case: the field must be neither null nor "".
                return String.format("{$and:[{\"%s\": {$ne: null}}, {\"%s\": {$ne: \"\"}}]}", filedName, filedName);
            default:
                return String.format("{\"%s\": {$%s: %s}}", filedName, entity.getConditionCompareType(), "");
        }
    }

    @Override
    public MongoDBCondition renderParam(List<DPParam> params) {
        return new MongoDBSelfCondition(entity.renderParam(params));
    }
}
