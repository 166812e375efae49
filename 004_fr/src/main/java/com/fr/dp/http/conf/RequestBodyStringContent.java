/*
 * Holds a request body as one plain text string. Rendering returns a new instance with params
 * substituted into the text, and processing returns the text unchanged.
 */
package com.fr.dp.http.conf;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;

import java.util.List;
import java.util.Map;

/**
 * body 的内容体 文本内容体
 */
public class RequestBodyStringContent implements RequestBodyContent<String, String> {
    public final static String TYPE = "STRING";
    private String content;

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public RequestBodyContent renderParam(List<DPParam> params) {
        RequestBodyStringContent requestBodyStringContent = new RequestBodyStringContent();
        requestBodyStringContent.setContent(ParamRenderUtil.renderParam(content, params));
        return requestBodyStringContent;
    }

    /**
     * Uses the current text as the lookup key and replaces it with the mapped value; if the text
     * is not a key in the map, content becomes null.
     */
    @Override
    public void replaceFieldsWithContent(Map<String, String> fieldName2Content) {
        this.content = fieldName2Content.get(content);
    }

    @Override
    public String getProcessedContent() {
        return content;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }
}
