/*
 * A value read at run time from a JSON response: content holds a path template, and rendering
 * resolves it against the parameter named lastBody. Only the value "JSONPath" is handled.
 * renderParam returns a new instance and leaves this one untouched, and toString shows content,
 * which after a successful lookup equals the found value.
 */
package com.fr.dp.condition.entity.value;

import com.fr.dp.condition.executor.ConditionExecutorValue;
import com.fr.dp.condition.executor.value.StringExecutorCondition;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.JsonUtil;

import java.util.List;

/**
 * 条件动态值
 */
public class ConditionDynamicValue extends AbstractConditionValue {

    public static final String TYPE = "dynamic";

    // JSONPath 表达式
    private String content;

    public ConditionDynamicValue() {
    }

    public ConditionDynamicValue(String value) {
        super(value);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * Any other value throws UnsupportedOperationException. params must be non-null because it is
     * streamed.
     */
    @Override
    public ConditionValue renderParam(List<DPParam> params) {
        if ("JSONPath".equals(getValue())) {
            ConditionDynamicValue conditionDynamicValue = new ConditionDynamicValue();
            conditionDynamicValue.setValue(getValue());
            conditionDynamicValue.setContent(this.getContent());
            // 渲染参数得到jsonPath路径
            String jsonPath = ParamRenderUtil.renderParam(this.content, params);
            // 渲染rest参数，得到json响应数据
            params.stream()
                    .filter(param -> "lastBody".equals(param.getName()))
                    .findFirst()
                    .ifPresent(param -> {
                        // Runs only when a lastBody parameter is present; without one, the copy
                        // keeps the value "JSONPath" and the unrendered path template. If the path
                        // finds the number 200, both value and content become "200"; if the lookup
                        // returns null, both become null.
                        String body = ParamRenderUtil.renderParam("${lastBody}", params);
                        Object object = JsonUtil.readFromJson(body, jsonPath);
                        String value = object == null ? null : object.toString();
                        conditionDynamicValue.setValue(value);
                        conditionDynamicValue.setContent(value);
                    });
            return conditionDynamicValue;
        } else {
            throw new UnsupportedOperationException("Unsupported value type");
        }
    }

    @Override
    public ConditionExecutorValue createConditionExecutorValue() {
        return new StringExecutorCondition(getValue());
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return this.getContent();
    }
}
