/*
 * Upgrades a work file's stored node data to the V15 layout in two passes over the same dataMap.
 * updateWorkFileData first groups nodes with DPFileNodeGrouper and rewrites every conditionEntity
 * found in CONDITION_NODE items and LOOP_NODE values. It then hands dataMap to the inherited
 * one-argument updateAPI. Each condition is normalised in a fixed order: judge may become self,
 * INT and DOUBLE become NUMBER, comparison names are remapped per value type, and plain string
 * operands are wrapped into {type, value} maps. The API override nests the request body text and
 * moves four response settings out of requestConf into a new top-level responseConf.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.upgrade.DPFileNodeGrouper;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * apiInput的返回属性移到ResponseConf、conditionNode条件升级
 */
@Component
public class AdaptorActionV15 extends ApiUpdateAdaptor {

    @Override
    public DPVersion getVersion() {
        return DPVersion.V15;
    }

    /**
     * 更新工作文件
     * @param dataMap 要更新的记录的map
     */
    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        // Conditions are rewritten before updateAPI runs. Both steps change the maps inside
        // dataMap in place and return nothing.
        Map<String, List<Map<String, Object>>> nodeGroup = new DPFileNodeGrouper(dataMap).getNodeGroup();
        updateCondition(nodeGroup);
        updateAPI(dataMap);
    }

    private void updateCondition(Map<String, List<Map<String, Object>>> nodeGroup) {
        List<Map<String, Object>> conditionNodes = nodeGroup.getOrDefault("CONDITION_NODE", Collections.emptyList());
        for (Map<String, Object> conditionNode : conditionNodes) {
            Map<String, Object> value = (Map<String, Object>) conditionNode.get("value");
            // In condition nodes each entity sits one level down, inside an item of
            // value.conditionItems. Items without a conditionEntity are skipped, and a node
            // without the list gets an empty one.
            List<Map<String, Object>> conditionItems = (List<Map<String, Object>>) value.getOrDefault("conditionItems", Collections.emptyList());
            for (Map<String, Object> conditionItem : conditionItems) {
                Map<String, Object> conditionEntity = (Map<String, Object>) conditionItem.get("conditionEntity");
                if (conditionEntity != null) {
                    updateConditionEntity(conditionEntity);
                }
            }
        }

        List<Map<String, Object>> loopNodes = nodeGroup.getOrDefault("LOOP_NODE", Collections.emptyList());
        for (Map<String, Object> loopNode : loopNodes) {
            Map<String, Object> value = (Map<String, Object>) loopNode.get("value");
            // Loop nodes hold a single conditionEntity directly under value, not a list of items.
            Map<String, Object> conditionEntity = (Map<String, Object>) value.get("conditionEntity");
            if (conditionEntity != null) {
                updateConditionEntity(conditionEntity);
            }
        }
    }

    /**
     * Rewrites one condition, and for andor groups every nested condition by recursion, so a tree
     * of any depth is upgraded in one call.
     */
    private void updateConditionEntity(Map<String, Object> conditionEntity) {
        updateType(conditionEntity);

        // type is read only after updateType, so a judge with IS_EMPTY that became self only gets
        // its source wrapped and keeps its comparison name.
        String type = (String) conditionEntity.get("type");
        switch (type) {
            case "andor":
                List<Map<String, Object>> conditions = (List<Map<String, Object>>) conditionEntity.get("conditions");
                conditions.forEach(this::updateConditionEntity);
                break;
            case "range":
                // updateValueType must come first because updateCompareType switches on valueType.
                // An INT condition with EQUAL becomes NUMBER and therefore gets BELONGS.
                updateValueType(conditionEntity);
                updateCompareType(conditionEntity);

                // Example: a NUMBER range with source "col", targetLeft "1" and targetRight "9"
                // ends with all three as {type=param, value=...}.
                updateValue(conditionEntity, "source", "targetLeft", "targetRight");
                break;
            case "judge":
                updateValueType(conditionEntity);
                updateCompareType(conditionEntity);

                updateValue(conditionEntity, "source", "target");
                break;
            case "self":
                updateValueType(conditionEntity);
                updateValue(conditionEntity, "source");
                break;
            default:
                break;
        }
    }

    /*
     * 比较类型为IS_EMPTY / NOT_EMPTY且类型为judge的条件，更新为self类型
     */
    private void updateType(Map<String, Object> conditionEntity) {
        String type = (String) conditionEntity.get("type");
        if (StringUtils.equals("judge", type)) {
            String conditionCompareType = (String) conditionEntity.get("conditionCompareType");
            if (StringUtils.equals("IS_EMPTY", conditionCompareType) || StringUtils.equals("NOT_EMPTY", conditionCompareType)) {
                conditionEntity.put("type", "self");
            }
        }
    }

    /**
     * Only INT and DOUBLE change; any other value type, null included, stays as stored.
     */
    private void updateValueType(Map<String, Object> conditionEntity) {
        String valueType = (String) conditionEntity.get("valueType");
        if (StringUtils.equals(valueType, "INT") || StringUtils.equals(valueType, "DOUBLE")) {
            conditionEntity.put("valueType", "NUMBER");
        }
    }

    private void updateCompareType(Map<String, Object> conditionEntity) {
        String valueType = (String) conditionEntity.get("valueType");
        String conditionCompareType = (String) conditionEntity.get("conditionCompareType");
        switch (valueType) {
            case "NUMBER":
                // Both checks test the value read before any put, so a NUMBER EQUAL becomes
                // BELONGS and is not matched again. A DATE BELONGS becomes BETWEEN, and other
                // value types are left alone.
                if (StringUtils.equals(conditionCompareType, "EQUAL")) {
                    conditionEntity.put("conditionCompareType", "BELONGS");
                }
                if (StringUtils.equals(conditionCompareType,"NOT_EQUAL")) {
                    conditionEntity.put("conditionCompareType","NOT_BELONGS");
                }
                break;
            case "DATE":
                if (StringUtils.equals(conditionCompareType, "BELONGS")) {
                    conditionEntity.put("conditionCompareType", "BETWEEN");
                }
                if (StringUtils.equals(conditionCompareType, "NOT_BELONGS")) {
                    conditionEntity.put("conditionCompareType","NOT_BETWEEN");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every entry is read as a plain String, so this expects operands still in their pre-V15 form.
     * The source is always wrapped, giving {type=param, value=null} when absent, while a target is
     * wrapped only when present.
     */
    private void updateValue(Map<String, Object> conditionEntity, String source, String... targets) {
        conditionEntity.put(source, createParamValue((String) conditionEntity.get(source)));
        String valueType = (String) conditionEntity.get("valueType");
        for (String target : targets) {
            String targetValue = (String) conditionEntity.get(target);
            if (targetValue != null) {
                // Targets of DATE conditions are tagged date and all others param. The source is
                // tagged param whatever the value type.
                if (StringUtils.equals(valueType, "DATE")) {
                    conditionEntity.put(target, createDateValue(targetValue));
                } else {
                    conditionEntity.put(target, (createParamValue(targetValue)));
                }
            }
        }

    }

    private Map<String, Object> createParamValue(String value) {
        return createConditionValue("param", value);
    }

    private Map<String, Object> createDateValue(String value) {
            return createConditionValue("date", value);
    }

    /**
     * Builds the map that replaces a bare string operand. A fresh HashMap is made each call, so no
     * two operands share one.
     */
    private Map<String, Object> createConditionValue(String type, String value) {
        Map<String, Object> conditionValue = new HashMap<>();
        conditionValue.put("type", type);
        conditionValue.put("value", value);
        return conditionValue;
    }

    @Override
    protected void updateAPI(Map<String, Object> dataMap, NodeType type) {
        // The body text is kept but nested under content with type STRING, and the body is marked
        // CUSTOM_INPUT.
        Map<String, Object> requestConf = (Map<String, Object>) dataMap.get("requestConf");
        Map<String, Object> body = (Map<String, Object>) requestConf.get("body");

        String bodyContent = (String) body.get("bodyContent");
        body.put("originType", "CUSTOM_INPUT");
        Map<String, String> newBodyContent = new HashMap<>();
        newBodyContent.put("type", "STRING");
        newBodyContent.put("content", bodyContent);
        body.put("bodyContent", newBodyContent);

        // The four response settings are copied and then removed from requestConf. A key that was
        // missing becomes a null entry in responseConf.
        Map<String, Object> responseConf = new HashMap<>();
        responseConf.put("jsonPath", requestConf.get("jsonPath"));
        responseConf.put("formatType", requestConf.get("formatType"));
        responseConf.put("expand", requestConf.get("expand"));
        responseConf.put("collapse", requestConf.get("collapse"));
        requestConf.remove("jsonPath");
        requestConf.remove("formatType");
        requestConf.remove("expand");
        requestConf.remove("collapse");

        // responseConf is stored beside requestConf at the top of dataMap, not inside it.
        dataMap.put("responseConf", responseConf);
    }
}
