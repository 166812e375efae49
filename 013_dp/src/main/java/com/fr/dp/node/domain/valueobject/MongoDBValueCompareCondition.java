/*
 * Builds the MongoDB query text for comparing a field of the current table with a target value.
 * getQuery reads the field name, value type, compare type and target from the entity. It switches
 * on the compare type to pick a template, then fills in the field name and the string that the
 * inherited getValueString returns for the target. Most branches go through getQueryOrDefault,
 * which swaps in a match-all or match-none condition when the target is empty. CONTAINS goes
 * through getQuery, and the prefix and suffix branches format directly. renderParam wraps a
 * parameter-rendered copy of the entity.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.condition.entity.CompareConditionEntity;
import com.fr.dp.condition.entity.value.ConditionValue;
import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.dp.condition.type.ConditionValueType;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.StringUtils;

import java.util.List;

/**
 * 构造MongoDB的查询语句的转换类
 */
public class MongoDBValueCompareCondition extends AbstractMongoDBCondition {

    private CompareConditionEntity entity;

    public MongoDBValueCompareCondition(CompareConditionEntity conditionEntity) {
        this.entity = conditionEntity;
    }

    @Override
    public String getQuery(String connName) {
        String filedName = (String) entity.getSource().getValue();
        ConditionValueType valueType = entity.getValueType();
        ConditionCompareType compareType = entity.getConditionCompareType();
        // Cast to String, so the target value must be a String or null. This local is used only by
        // the four prefix and suffix branches.
        String value = (String) entity.getTarget().getValue();
        switch (entity.getConditionCompareType()) {
            case EQUAL:
                // An empty target makes equality and the range comparisons match everything
                // (allMatch true) rather than compare against nothing.
                return getQueryOrDefault("{\"%s\": {$eq: %s}}", connName, true);
            case NOT_EQUAL:
                return getQueryOrDefault("{\"%s\": {$ne: %s}}", connName, true);
            case GREATER:
            case DATE_AFTER:
                return getQueryOrDefault("{\"%s\": {$gt: %s}}", connName, true);
            case LESS:
            case DATE_BEFORE:
                return getQueryOrDefault("{\"%s\": {$lt: %s}}", connName, true);
            case GREATER_EQUAL:
                return getQueryOrDefault("{\"%s\": {$gte: %s}}", connName, true);
            case LESS_EQUAL:
                return getQueryOrDefault("{\"%s\": {$lte: %s}}", connName, true);
            case BELONGS:
                return getQueryOrDefault("{\"%s\": {$in: %s}}", connName, true);
            case NOT_BELONGS: {
                // Method calls bind tighter than the ternary, so replace applies only to the
                // non-STRING template. It writes the real field name into the null and ""
                // exclusions before format fills the two %s slots. For field "f" the result is
                // {$and:[{"f": {$nin: …}}, {"f": {$ne: null}}, {"f": {$ne: ""}}]}.
                String defaultQuery = valueType == ConditionValueType.STRING ?
                        "{\"%s\": {$nin: %s}}" :
                        "{$and:[{\"%s\": {$nin: %s}}, {\"filedName\": {$ne: null}}, {\"filedName\": {$ne: \"\"}}]}"
                                .replace("filedName", filedName);
                // allMatch is false, so an empty target makes NOT_BELONGS match nothing.
                return getQueryOrDefault(defaultQuery, connName, false);
            }
            case CONTAINS:
                // Each Java "\\\\" becomes "\\" in the query text, which reads as the regex
                // [\s\S]*, meaning any characters, on both sides of the value. getQuery turns a
                // null target into "", so an empty target gives a pattern that matches any string.
                return getQuery("{\"%s\": {$regex: \"[\\\\s\\\\S]*%s[\\\\s\\\\S]*\"}}", connName);
            case NOT_CONTAINS: {
                // The extra $ne null clause keeps documents whose field is null out of the result.
                // An empty target makes this branch match nothing.
                String query = "{$and: [{\"%s\": {$not :{$regex: \"[\\\\s\\\\S]*%s[\\\\s\\\\S]*\"}}}, {\"fieldName\": {$ne: null}}]}"
                        .replace("fieldName", filedName);
                return getQueryOrDefault(query, connName, false);
            }
            case STARTS_WITH:
                // Anchored with ^ so the field must begin with the value. These four branches skip
                // the empty-target check and pass the raw value to getValueString.
                return String.format("{\"%s\": {$regex: \"^%s[\\\\s\\\\S]*\"}}", filedName,
                        getValueString(valueType, compareType, value, connName));
            case NOT_STARTS_WITH:
                return String.format("{$and :[{\"%s\": {$not:{$regex: \"^%s[\\\\s\\\\S]*\"}}}, {\"%s\": {$ne: null}}]}",
                        filedName, getValueString(valueType, compareType, value, connName), filedName);
            case ENDS_WITH:
                return String.format("{\"%s\": {$regex: \"[\\\\s\\\\S]*%s$\"}}", filedName,
                        getValueString(valueType, compareType, value, connName));
            case NOT_ENDS_WITH:
                return String.format("{$and :[{\"%s\": {$not:{$regex: \"[\\\\s\\\\S]*%s$\"}}}, {\"%s\": {$ne: null}}]}",
                        filedName, getValueString(valueType, compareType, value, connName), filedName);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * 参数为空时返回默认条件，否则按模板组装查询语句
     *
     * @param query    查询语句模板
     * @param connName 数据库连接的名称
     * @param allMatch 是否为全量查询
     * @return 查询语句的字符串
     */
    private String getQueryOrDefault(String query, String connName, boolean allMatch) {
        // Reads the same entity fields as getQuery, so each helper needs only the template and
        // connection name.
        String filedName = (String) entity.getSource().getValue();
        ConditionValue value = entity.getTarget();
        ConditionValueType valueType = entity.getValueType();
        ConditionCompareType compareType = entity.getConditionCompareType();
        // Empty covers both null and "". For example, BELONGS with no target returns
        // trueCondition() instead of an $in with a missing list.
        if (StringUtils.isEmpty((String) value.getValue())) {
            //参数为空的情况
            return allMatch ? trueCondition() : falseCondition();
        } else {
            return String.format(query, filedName,
                    getValueString(valueType, compareType, (String) value.getValue(), connName));
        }
    }

    /**
     * @param query    模板
     * @param connName 数据库连接的名称
     * @return 返回组装后的查询字符串
     */
    private String getQuery(String query, String connName) {
        String filedName = (String) entity.getSource().getValue();
        ConditionValue value = entity.getTarget();
        ConditionValueType valueType = entity.getValueType();
        ConditionCompareType compareType = entity.getConditionCompareType();
        // Maps a null target to "" so String.format never receives null here.
        String targetValue = value.getValue() != null ? (String) value.getValue() : "";
        return String.format(query, filedName,
                getValueString(valueType, compareType, targetValue, connName));
    }

    @Override
    public MongoDBCondition renderParam(List<DPParam> params) {
        return new MongoDBValueCompareCondition(entity.renderParam(params));
    }
}
