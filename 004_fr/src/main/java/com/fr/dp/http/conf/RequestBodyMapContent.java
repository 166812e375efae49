/*
 * Holds a request body as a list of name/value rows, like form fields, and turns it into other
 * forms. renderParam builds a new rendered copy, replaceFieldsWithContent rewrites the values from
 * a lookup map, and getProcessedContent flattens the rows into one JSON object string. Each row
 * map is read only through its "name" and "value" keys.
 */
package com.fr.dp.http.conf;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.third.org.apache.commons.collections4.map.HashedMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视为 form 表单的请求体内容
 */
public class RequestBodyMapContent implements RequestBodyContent<List<Map<String, String>>, String> {
    public final static String TYPE = "LIST";
    private static final String NAME = "name";
    private static final String VALUE = "value";
    /**
     * name/value 键值对列表
     */
    private List<Map<String, String>> content;

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * Returns a new instance and leaves this one unchanged. Both the name and the value of each
     * row are rendered with params, and any extra keys in a row are dropped. content must be set,
     * or forEach throws NullPointerException.
     */
    @Override
    public RequestBodyContent renderParam(List<DPParam> params) {
        RequestBodyMapContent requestBodyMapContent = new RequestBodyMapContent();
        List<Map<String, String>> renderContent = new ArrayList<>();
        content.forEach(m -> {
            Map<String, String> renderRow = new HashedMap<>();
            renderRow.put(NAME, ParamRenderUtil.renderParam(getKey(m), params));
            renderRow.put(VALUE, ParamRenderUtil.renderParam(getValue(m), params));
            renderContent.add(renderRow);
        });
        requestBodyMapContent.setContent(renderContent);
        return requestBodyMapContent;
    }

    /**
     * Keeps each row's name and sets its value to the map entry under that name, so a name missing
     * from fieldName2Value gets a null value. The list is replaced as a whole, not edited in
     * place.
     */
    @Override
    public void replaceFieldsWithContent(Map<String, String> fieldName2Value) {
        List<Map<String, String>> replaceContent = new ArrayList<>();
        content.forEach(m -> {
            Map<String, String> replaceMap = new HashedMap<>();
            replaceMap.put(NAME, getKey(m));
            replaceMap.put(VALUE, fieldName2Value.get(getKey(m)));
            replaceContent.add(replaceMap);
        });
        this.content = replaceContent;
    }

    private String getKey(Map<String, String> map) {
        return map.get(NAME);
    }

    private String getValue(Map<String, String> map) {
        return map.get(VALUE);
    }

    @Override
    public String getProcessedContent() {
        // Rows are put in list order, so when two rows share a name the later value wins: rows (a,
        // 1) and (a, 2) give a single entry a with value 2.
        return JsonUtil.toJsonString(content.stream().collect(HashedMap<String, String>::new, (map, m) -> map.put(m.get(NAME), m.get(VALUE)), Map::putAll));
    }

    @Override
    public List<Map<String, String>> getContent() {
        return content;
    }

    @Override
    public void setContent(List<Map<String, String>> content) {
        this.content = content;
    }
}
