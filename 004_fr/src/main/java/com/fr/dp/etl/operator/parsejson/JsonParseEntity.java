/*
 * Holds the settings of a JSON parse step: the source columns to parse, the output names and JSON
 * paths grouped by source column, and whether source columns pass through. The constructor builds
 * the grouping once, and checkValid rejects incomplete settings.
 */
package com.fr.dp.etl.operator.parsejson;

import com.solberix.utils.StringUtils;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.operator.ProcessEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description json计算处理实体
 */
public class JsonParseEntity implements ProcessEntity {
    private final List<String> fieldNames;

    // 被解析列名 -> (解析后的新字段名 -> json解析路径)
    private final Map<String, Map<String, String>> jsonPathInfo;
    private final boolean passUnselectedFields;

    /**
     * Each configuration supplies fieldName, name and path. Entries are grouped by fieldName in
     * first-seen order, and a repeated name within one group keeps the later path. For example (a,
     * x, $.x), (a, y, $.y), (b, z, $.z) gives {a: {x: $.x, y: $.y}, b: {z: $.z}}.
     */
    public JsonParseEntity(List<String> fieldNames, List<Configuration> jsonPathInfoList, boolean passUnselectedFields) {
        this.fieldNames = fieldNames;
        jsonPathInfo = new LinkedHashMap<>();
        for (Configuration conf : jsonPathInfoList) {
            jsonPathInfo.computeIfAbsent(conf.getString("fieldName"), k -> new LinkedHashMap<>())
                    .put(conf.getString("name"), conf.getString("path"));
        }
        this.passUnselectedFields = passUnselectedFields;
    }

    /**
     * @description 获取被解析的列名
     */
    public List<String> getFieldNames() {
        return fieldNames;
    }

    /**
     * @description 获取json路径信息
     */
    public Map<String, Map<String, String>> getJsonPathInfo() {
        return jsonPathInfo;
    }

    /**
     * @description 是否保留字段
     */
    public boolean isPassUnselectedFields() {
        return passUnselectedFields;
    }

    /**
     * Checks run in order and stop at the first failure, each raising JSON_PARSE_CONFIG_ERROR with
     * a localized message. They reject: no parsed columns, no path groups, an empty output name,
     * or a number of groups that differs from the number of parsed columns.
     */
    public void checkValid() {
        if (CollectionUtil.isEmpty(fieldNames)) {
            throw FineDPException.asException(ETLErrorCode.JSON_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Executor_Check_Json_Field_Empty"));
        }
        if (jsonPathInfo.isEmpty()) {
            throw FineDPException.asException(ETLErrorCode.JSON_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Executor_Check_Json_Path_Group_Empty"));
        }
        if (jsonPathInfo.entrySet().stream().flatMap(e -> e.getValue().entrySet().stream()).anyMatch(p -> StringUtils.isEmpty(p.getKey()))) {
            throw FineDPException.asException(ETLErrorCode.JSON_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Executor_Check_Json_Parsed_Field_Empty"));
        }
        if (fieldNames.size() != jsonPathInfo.size()) {
            throw FineDPException.asException(ETLErrorCode.JSON_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Executor_Check_Json_Path_Missing"));
        }
    }
}
