/*
 * Pairs a target field name with key-value settings that are parsed from a JSON string once, at
 * construction.
 */
package com.fr.dp.etl.common;

import com.fr.dp.etl.common.json.KeyValueBean;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class JsonCreateEntity {
    private final String fieldName;
    private final List<KeyValueBean> jsonConfig;

    public JsonCreateEntity(String fieldName, String jsonConfigStr) {
        this.fieldName = fieldName;
        // The anonymous TypeReference subclass keeps the List<KeyValueBean> element type available
        // to Jackson at runtime, despite erasure.
        this.jsonConfig = JsonUtil.parseToObject(jsonConfigStr, new TypeReference<List<KeyValueBean>>() {});
    }

    public String getFieldName() {
        return fieldName;
    }

    public List<KeyValueBean> getJsonConfig() {
        return jsonConfig;
    }
}
