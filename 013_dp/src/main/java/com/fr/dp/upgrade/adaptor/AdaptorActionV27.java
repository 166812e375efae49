/*
 * Upgrades stored work-file JSON maps to the 2.7 layout in place. updateWorkFileData first runs
 * the superclass API update. It then groups the nodes with DPFileNodeGrouper and makes two passes
 * over that grouping. The first rewrites boolean equality and date before/after conditions in
 * data-flow nodes, condition nodes and loop nodes. The second replaces old MongoDB read filters
 * with the new condition entity structure, building typed condition objects and turning them back
 * into maps through JSON, while the first edits the nested maps directly. Nested keys are cast
 * without checks, so a missing map at an expected key raises NullPointerException.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.condition.entity.AndOrConditionEntity;
import com.fr.dp.condition.entity.CompareConditionEntity;
import com.fr.dp.condition.entity.ConditionType;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.condition.entity.RangeJudgeConditionEntity;
import com.fr.dp.condition.entity.value.AbstractConditionValue;
import com.fr.dp.condition.entity.value.ConditionDateValue;
import com.fr.dp.condition.entity.value.ConditionFieldValue;
import com.fr.dp.condition.entity.value.ConditionParamValue;
import com.fr.dp.condition.entity.value.SelfConditionEntity;
import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.dp.condition.type.ConditionValueType;
import com.fr.dp.http.conf.SSLConf;
import com.fr.dp.http.conf.SeniorConf;
import com.fr.dp.upgrade.DPFileNodeGrouper;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 数据任务与见数工作流2.7 json升级
 */
@Component
public class AdaptorActionV27 extends ApiUpdateAdaptor {


    @Override
    public DPVersion getVersion() {
        return DPVersion.V27;
    }


    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        // The two passes below share one node grouping. The condition pass only changes condition
        // entities, and the Mongo pass only replaces the filter maps of MONGO_READ nodes, so their
        // order does not affect the result.
        updateAPI(dataMap);
        Map<String, List<Map<String, Object>>> nodeGroup = new DPFileNodeGrouper(dataMap).getNodeGroup();
        // 更新筛选条件
        updateConditionFilter(nodeGroup);
        // 更新mongo读筛选条件
        updateMongodbFilter(nodeGroup);
    }

    @Override
    protected void updateAPI(Map<String, Object> dataMap, ApiUpdateAdaptor.NodeType type) {
        // Response and request settings are overwritten with fixed defaults whatever they held
        // before. Both responseConf and requestConf must already exist, or the put calls throw
        // NullPointerException. The SSL and senior settings are stored as Java objects, not nested
        // maps.
        Map<String, Object> responseConf = (Map<String, Object>) dataMap.get("responseConf");
        responseConf.put("bodyName", "default");
        responseConf.put("headerKey", new HashSet<>());
        responseConf.put("responseOptions", Arrays.asList("responseBody"));
        Map<String, Object> requestConf = (Map<String, Object>) dataMap.get("requestConf");
        requestConf.put("sslConf", new SSLConf(false, "", ""));
        requestConf.put("seniorConf", new SeniorConf());
    }

    /**
     * 更新新的筛选条件结构
     */
    private void updateConditionFilter(Map<String, List<Map<String, Object>>> nodeGroup) {
        // 数据流筛选节点或筛选方式为条件筛选
        List<Map<String, Object>> dataFlows = nodeGroup.getOrDefault(NodeType.DATA_FLOW.name(), Collections.emptyList());
        // Every node of every data flow is scanned. FILTER_DATA nodes have their conditionEntity
        // rewritten, and any node, whatever its type, that carries conditionDistributeItems has
        // each item's conditionEntity rewritten as well.
        for (Map<String, Object> dataFlow : dataFlows) {
            Map<String, Object> values = (Map<String, Object>) dataFlow.get("value");
            List<Map<String, Object>> nodes = (List<Map<String, Object>>) values.get("nodes");
            for (Map<String, Object> node : nodes) {
                String nodeType = (String) node.get("nodeType");
                if ("FILTER_DATA".equals(nodeType)) {
                    Map<String, Object> nodeContent = (Map<String, Object>) node.get("nodeContent");
                    Map<String, Object> conditionEntity = (Map<String, Object>) nodeContent.get("conditionEntity");
                    traversalCondition(conditionEntity);
                }
                Object conditionDistributeItems = node.get("conditionDistributeItems");
                if (conditionDistributeItems != null) {
                    ((List<Map<String, Object>>) conditionDistributeItems).forEach(e -> {
                        Map<String, Object> conditionEntity = (Map<String, Object>) e.get("conditionEntity");
                        traversalCondition(conditionEntity);
                    });
                }
            }
        }
        // 条件节点
        List<Map<String, Object>> conditionNodes = nodeGroup.getOrDefault("CONDITION_NODE", Collections.emptyList());
        // A condition node without conditionItems is treated as having none; each item's entity is
        // rewritten in place.
        for (Map<String, Object> conditionNode : conditionNodes) {
            Map<String, Object> value = (Map<String, Object>) conditionNode.get("value");
            List<Map<String, Object>> conditionItems = (List<Map<String, Object>>) value.getOrDefault("conditionItems", Collections.EMPTY_LIST);
            conditionItems.forEach(conditionItem -> traversalCondition((Map<String, Object>) conditionItem.get("conditionEntity")));
        }
        //循环节点
        List<Map<String, Object>> loopNodes = nodeGroup.getOrDefault("LOOP_NODE", Collections.emptyList());
        for (Map<String, Object> loopNode : loopNodes) {
            Map<String, Object> value = (Map<String, Object>) loopNode.get("value");
            // Loop nodes may lack a loop condition, so only a present conditionEntity is walked.
            Object conditionEntity = value.get("conditionEntity");
            if (conditionEntity != null) {
                traversalCondition((Map<String, Object>) conditionEntity);
            }
        }
    }

    /**
     * 遍历条件描述
     */
    private void traversalCondition(Map<String, Object> conditionEntity) {
        // Null entities are ignored so that callers can pass optional entries straight in. An
        // entity with a conditionType is an AND/OR group, handled by recursing into every child.
        // Anything else is a leaf, and only BOOLEAN and DATE leaves are changed.
        if (conditionEntity == null) {
            return;
        }
        if (conditionEntity.get("conditionType") != null) {
            List<Map<String, Object>> conditions = (List<Map<String, Object>>) conditionEntity.get("conditions");
            conditions.forEach(this::traversalCondition);
        } else if ("BOOLEAN".equals(conditionEntity.get("valueType"))) {
            String conditionCompareType = (String) conditionEntity.get("conditionCompareType");
            // Only EQUAL and NOT_EQUAL boolean comparisons are converted; other boolean leaves
            // stay as they are.
            if ("EQUAL".equals(conditionCompareType) || "NOT_EQUAL".equals(conditionEntity.get("conditionCompareType"))) {
                // 布尔类型并且比较类型为等于或者不等于转化为自身判断
                Object value = ((Map<String, Object>) conditionEntity.get("target")).get("value");
                // 判断转化后是否为"为真"判断
                boolean isTure = (value != null && !getBoolString((String) value).equals("true")) ?
                        !"EQUAL".equals(conditionCompareType) :
                        "EQUAL".equals(conditionCompareType);
                // Trace: a target of "0" with EQUAL normalises to "false", so the first branch
                // gives !true and the result is IS_FALSE. A target of "f" with NOT_EQUAL gives
                // IS_TRUE. A null target keeps the comparison as written, so EQUAL becomes IS_TRUE
                // and NOT_EQUAL becomes IS_FALSE.
                String newConditionCompareType = isTure ? "IS_TRUE" : "IS_FALSE";
                conditionEntity.put("conditionCompareType", newConditionCompareType);
                conditionEntity.put("type", "self");
                // The target is dropped because a self judgement tests the source alone.
                conditionEntity.remove("target");
            }
        } else if ("DATE".equals(conditionEntity.get("valueType"))) {
            String conditionCompareType = (String) conditionEntity.get("conditionCompareType");
            // Before/after date comparisons become range conditions while keeping their compare
            // type. The old target becomes one bound, and the other bound is a placeholder whose
            // type and value are empty strings.
            if ("DATE_BEFORE".equals(conditionCompareType) || "DATE_AFTER".equals(conditionCompareType)) {
                Object target = conditionEntity.get("target");
                conditionEntity.remove("target");
                conditionEntity.put("type", "range");
                Map<String, String> otherTarget = new HashMap<>();
                otherTarget.put("type", "");
                otherTarget.put("value", "");
                // DATE_BEFORE X becomes an empty lower bound with X as the upper bound; DATE_AFTER
                // X becomes X as the lower bound with an empty upper bound.
                if ("DATE_BEFORE".equals(conditionCompareType)) {
                    conditionEntity.put("targetLeft", otherTarget);
                    conditionEntity.put("targetRight", target);
                } else {
                    conditionEntity.put("targetLeft", target);
                    conditionEntity.put("targetRight", otherTarget);
                }
            }
        }
    }


    /**
     * 将三种类型的布尔值转化为统一的"true"和"false"格式
     */
    private String getBoolString(String s) {
        // Words and single letters match case-insensitively, digits only exactly. Any unrecognised
        // string, such as "yes" or "", falls through to "true". A null argument throws, because
        // equalsIgnoreCase is then called on null.
        if ("1".equals(s) || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("t")) {
            return "true";
        }
        if ("0".equals(s) || s.equalsIgnoreCase("false") || s.equalsIgnoreCase("f")) {
            return "false";
        }
        return "true";
    }

    /**
     * 更新新的mongo数据筛选条件结构
     */
    private void updateMongodbFilter(Map<String, List<Map<String, Object>>> nodeGroup) {
        // 数据同步MONGODB读节点
        List<Map<String, Object>> dataSyncs = nodeGroup.getOrDefault(NodeType.DATA_SYNC.name(), Collections.emptyList());
        // Every data-sync reader of type MONGO_READ that has a filter gets it replaced, without
        // the queryMethod check used in the data-flow case below.
        for (Map<String, Object> dataSync : dataSyncs) {
            Map<String, Object> valueMap = (Map<String, Object>) dataSync.get("value");
            Map<String, Object> readerMap = (Map<String, Object>) valueMap.get("reader");
            // 判断节点类型是否为MONGODB读节点
            String nodeType = (String) readerMap.get("nodeType");
            if ("MONGO_READ".equals(nodeType)) {
                Map<String, Object> nodeContent = (Map<String, Object>) readerMap.get("nodeContent");
                Map<String, Object> filter = (Map<String, Object>) nodeContent.get("filter");
                if (filter != null) {
                    DPConditionEntity conditionEntity = getConditionEntity(filter);
                    // The typed entity is serialised to JSON and parsed back, so the work file
                    // keeps holding plain maps in the shape JsonUtil produces for these classes.
                    nodeContent.put("filter", JsonUtil.toMap(JsonUtil.toJsonString(conditionEntity)));
                }
            }
        }

        // 数据流MONGODB读节点并且筛选方式为条件筛选
        List<Map<String, Object>> dataFlows = nodeGroup.getOrDefault(NodeType.DATA_FLOW.name(), Collections.emptyList());
        for (Map<String, Object> dataFlow : dataFlows) {
            Map<String, Object> values = (Map<String, Object>) dataFlow.get("value");
            List<Map<String, Object>> nodes = (List<Map<String, Object>>) values.get("nodes");
            for (Map<String, Object> node : nodes) {
                String nodeType = (String) node.get("nodeType");
                if ("MONGO_READ".equals(nodeType)) {
                    Map<String, Object> nodeContent = (Map<String, Object>) node.get("nodeContent");
                    // In data flows only MONGO_READ nodes whose queryMethod is filterQuery are
                    // converted; other query methods keep their filter unchanged.
                    if ("filterQuery".equals(nodeContent.get("queryMethod"))) {
                        Map<String, Object> filter = (Map<String, Object>) nodeContent.get("filter");
                        if (filter != null) {
                            DPConditionEntity conditionEntity = getConditionEntity(filter);
                            nodeContent.put("filter", JsonUtil.toMap(JsonUtil.toJsonString(conditionEntity)));
                        }
                    }
                }
            }
        }
    }

    /**
     * 转化条件
     */
    private DPConditionEntity getConditionEntity(Map<String, Object> entity) {
        // Converts the old filter tree recursively. A map typed itemFilter is a leaf; anything
        // else is a group whose filterItems are converted one by one, in order. For example,
        // {filterLogic:"and", filterItems:[leaf, leaf]} yields an AND entity with two children,
        // and an empty filterItems list yields a group with no children.
        if ("itemFilter".equals(entity.get("type"))) {
            return getSingleConditionEntity(entity);
        }
        List<Map<String, Object>> filterItems = (List<Map<String, Object>>) entity.get("filterItems");
        List<DPConditionEntity> conditions = filterItems.stream()
                .map(item -> getConditionEntity(item))
                .collect(Collectors.toList());
        // Only the exact string "and" gives AND; "AND", a missing filterLogic or any other value
        // gives OR.
        ConditionType type = "and".equals(entity.get("filterLogic"))
                ? ConditionType.AND
                : ConditionType.OR;
        AndOrConditionEntity andOrConditionEntity = new AndOrConditionEntity();
        andOrConditionEntity.setConditions(conditions);
        andOrConditionEntity.setConditionType(type);
        return andOrConditionEntity;
    }

    private DPConditionEntity getSingleConditionEntity(Map<String, Object> entity) {
        // The numeric fieldType code is mapped to a value type first, because the target class and
        // the lt/gt compare types depend on it. An unknown code or operator throws
        // UnsupportedOperationException.
        ConditionValueType fieldType = getConditionValueType((Integer) entity.get("fieldType"));
        ConditionFieldValue source = getSource(entity);
        String operator = (String) entity.get("operator");
        switch (operator) {
            case "eq":
            case "ne":
            case "in":
            case "nin":
            case "lt":
            case "lte":
            case "gt":
            case "gte":
                CompareConditionEntity condition = new CompareConditionEntity();
                condition.setSource(source);
                // Single-value operators expect targetValue to be a string. in and nin also pass
                // it through unsplit, as one parameter value.
                String targetValue = (String) entity.get("targetValue");
                AbstractConditionValue target = getTarget(fieldType, targetValue);
                condition.setTarget(target);
                condition.setConditionCompareType(getConditionCompareType(operator, fieldType));
                condition.setValueType(fieldType);
                return condition;
            case "between":
                RangeJudgeConditionEntity rangeCondition = new RangeJudgeConditionEntity();
                rangeCondition.setSource(source);
                List<String> targetValues = (List<String>) entity.get("targetValue");
                // between builds a range that is open at both ends, taking its bounds from the
                // first two entries of the targetValue list. A list with fewer than two entries
                // throws IndexOutOfBoundsException.
                rangeCondition.setCloseLeft(false);
                rangeCondition.setCloseRight(false);
                rangeCondition.setTargetLeft(getTarget(fieldType, targetValues.get(0)));
                rangeCondition.setTargetRight(getTarget(fieldType, targetValues.get(1)));
                rangeCondition.setConditionCompareType(getConditionCompareType(operator, fieldType));
                rangeCondition.setValueType(fieldType);
                return rangeCondition;
            case "isTrue":
            case "isFalse":
            case "isNull":
            case "notNull":
                // Self judgements need no target, only the source field.
                SelfConditionEntity selfCondition = new SelfConditionEntity();
                selfCondition.setSource(source);
                selfCondition.setConditionCompareType(getConditionCompareType(operator, fieldType));
                selfCondition.setValueType(fieldType);
                return selfCondition;
            default:
                throw new UnsupportedOperationException();
        }
    }

    private ConditionFieldValue getSource(Map<String, Object> entity) {
        ConditionFieldValue source = new ConditionFieldValue();
        // The old field name becomes the source value as it stands.
        source.setValue((String) entity.get("field"));
        return source;
    }

    private AbstractConditionValue getTarget(ConditionValueType valueType, String targetValue) {
       // Only the DATE value type gets a date target; NUMBER, STRING and BOOLEAN targets are all
       // plain parameter values.
       return valueType == ConditionValueType.DATE
               ? new ConditionDateValue(targetValue)
               : new ConditionParamValue(targetValue);
    }

    private ConditionCompareType getConditionCompareType(String compareValue, ConditionValueType valueType) {
        // eq and in both map to BELONGS, and ne and nin both map to NOT_BELONGS. Only lt and gt
        // depend on the value type, becoming DATE_BEFORE and DATE_AFTER for DATE. lte and gte map
        // to LESS_EQUAL and GREATER_EQUAL for every type.
        switch (compareValue) {
            case "eq":
                return ConditionCompareType.BELONGS;
            case "ne":
                return ConditionCompareType.NOT_BELONGS;
            case "in":
                return ConditionCompareType.BELONGS;
            case "nin":
                return ConditionCompareType.NOT_BELONGS;
            case "isTrue":
                return ConditionCompareType.IS_TRUE;
            case "isFalse":
                return ConditionCompareType.IS_FALSE;
            case "between":
                return ConditionCompareType.BETWEEN;
            case "isNull":
                return ConditionCompareType.IS_EMPTY;
            case "notNull":
                return ConditionCompareType.NOT_EMPTY;
            case "lt":
                return valueType == ConditionValueType.DATE
                        ? ConditionCompareType.DATE_BEFORE
                        : ConditionCompareType.LESS;
            case "lte":
                return ConditionCompareType.LESS_EQUAL;
            case "gt":
                return valueType == ConditionValueType.DATE
                        ? ConditionCompareType.DATE_AFTER
                        : ConditionCompareType.GREATER;
            case "gte":
                return ConditionCompareType.GREATER_EQUAL;
            default:
                throw new UnsupportedOperationException();
        }
    }

    private ConditionValueType getConditionValueType(int valueType) {
        // Several codes share one value type; for example, 4 and 8 both give NUMBER, and 91 and 93
        // both give DATE. Any other code throws UnsupportedOperationException.
        switch (valueType) {
            case -5:
            case 2:
            case 3:
            case 4:
            case 8:
                return ConditionValueType.NUMBER;
            case 12:
                return ConditionValueType.STRING;
            case 16:
                return ConditionValueType.BOOLEAN;
            case 91:
            case 93:
                return ConditionValueType.DATE;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
