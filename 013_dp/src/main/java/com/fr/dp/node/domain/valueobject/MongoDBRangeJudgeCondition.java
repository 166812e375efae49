/*
 * Builds a MongoDB range filter on one field from a range-judge condition: between, not between,
 * date after or date before, with each bound optional and either open or closed. The bounds pick
 * the comparison operators, and a missing bound drops its clause. getValueString from the parent
 * class formats each bound value using the field type, the compare type and the connection name.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.condition.entity.RangeJudgeConditionEntity;
import com.fr.dp.condition.entity.value.ConditionValue;
import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.dp.condition.type.ConditionValueType;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.StringUtils;

import java.util.List;

public class MongoDBRangeJudgeCondition extends AbstractMongoDBCondition {
    private RangeJudgeConditionEntity entity;

    public MongoDBRangeJudgeCondition(RangeJudgeConditionEntity entity) {
        this.entity = entity;
    }

    @Override
    public String getQuery(String connName) {
        ConditionValue targetLeft = entity.getTargetLeft();
        ConditionValue targetRight = entity.getTargetRight();
        boolean closeLeft = entity.isCloseLeft();
        boolean closeRight = entity.isCloseRight();
        ConditionValueType fieldType = entity.getValueType();
        ConditionValue source = entity.getSource();
        // The source value holds the field name. It and both bound values must be Strings, or
        // these casts throw ClassCastException.
        String fieldName = (String) source.getValue();
        ConditionCompareType conditionCompareType = entity.getConditionCompareType();
        String leftOperator;
        String rightOperator;
        boolean leftEmpty = StringUtils.isEmpty((String) targetLeft.getValue());
        boolean rightEmpty = StringUtils.isEmpty((String) targetRight.getValue());
        // BETWEEN and the date types keep values inside the range: a closed left bound uses $gte
        // and an open one $gt, and likewise $lte or $lt on the right. With neither bound set, the
        // result is trueCondition().
        if (conditionCompareType == ConditionCompareType.BETWEEN || conditionCompareType == ConditionCompareType.DATE_AFTER
                || conditionCompareType == ConditionCompareType.DATE_BEFORE) {
            leftOperator = closeLeft ? "$gte" : "$gt";
            rightOperator = closeRight ? "$lte" : "$lt";
            if (leftEmpty && rightEmpty) {
                return trueCondition();
            }
        } else if (conditionCompareType == ConditionCompareType.NOT_BETWEEN) {
            // NOT_BETWEEN keeps values outside the range. A closed range [3, 7] becomes $lt 3 or
            // $gt 7, because 3 and 7 themselves lie inside it; an open range (3, 7) becomes $lte 3
            // or $gte 7. With neither bound set, the result is falseCondition().
            leftOperator = closeLeft ? "$lt" : "$lte";
            rightOperator = closeRight ? "$gt" : "$gte";
            if (leftEmpty && rightEmpty) {
                return falseCondition();
            }
        } else {
            throw new UnsupportedOperationException();
        }

        if (leftEmpty && rightEmpty) {
            return conditionCompareType == ConditionCompareType.BETWEEN ? trueCondition() : falseCondition();
        } else if (leftEmpty) {
            return String.format("{\"%s\": {%s: %s}}",
                    fieldName,
                    rightOperator,
                    getValueString(fieldType, conditionCompareType, (String) targetRight.getValue(), connName));
        } else if (rightEmpty) {
            return String.format("{\"%s\": {%s: %s}}",
                    fieldName,
                    leftOperator,
                    getValueString(fieldType, conditionCompareType, (String) targetLeft.getValue(), connName));
        } else {
            // BETWEEN and the date types put both operators on one field, e.g. {"f": {$gte: 3, $lte: 7 }}.
            // NOT_BETWEEN joins two single-bound clauses with $or.
            return conditionCompareType != ConditionCompareType.NOT_BETWEEN
                    ? String.format("{\"%s\": {%s: %s, %s: %s }}",
                    fieldName,
                    leftOperator,
                    getValueString(fieldType, conditionCompareType, (String) targetLeft.getValue(), connName),
                    rightOperator,
                    getValueString(fieldType, conditionCompareType, (String) targetRight.getValue(), connName)
            )
                    : String.format("{$or: [{\"%s\":{%s: %s}}, {\"%s\":{%s: %s}}]}",
                    fieldName,
                    leftOperator,
                    getValueString(fieldType, conditionCompareType, (String) targetLeft.getValue(), connName),
                    fieldName,
                    rightOperator,
                    getValueString(fieldType, conditionCompareType, (String) targetRight.getValue(), connName)
            );
        }
    }

    @Override
    public MongoDBCondition renderParam(List<DPParam> params) {
        return new MongoDBRangeJudgeCondition(entity.renderParam(params));
    }
}
