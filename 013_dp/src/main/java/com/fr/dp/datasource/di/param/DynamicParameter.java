/*
 * Holds a parameter's source id and its list of string values, and renders those values for use in
 * a query. toString joins them with commas and toList returns them as a list. Values are wrapped
 * in single quotes, with inner quotes doubled, unless the separator type is NUMBER. An empty value
 * list renders as the literal null. Each rendering is computed on its first call and cached, so a
 * later setValue does not change what toString or toList return.
 */
package com.fr.dp.datasource.di.param;

import com.fr.dp.param.ParamSeparatorType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class DynamicParameter implements Serializable {
    private String sourceId;
    private List<String> value;
    private ParamSeparatorType paramSeparatorType;

    /**
     * Lazy caches for toString and toList; null means the rendering has not been computed yet.
     */
    private String stringValue;
    private List<String> stringValueList;

    private static final String NULL = "null";

    private DynamicParameter() {
        this(null, null, null);
    }

    private DynamicParameter(String sourceId, List<String> value, ParamSeparatorType paramSeparatorType) {
        this.sourceId = sourceId;
        this.value = value;
        this.paramSeparatorType = paramSeparatorType;
    }

    public static DynamicParameter of(String sourceId, List<String> value, ParamSeparatorType paramSeparatorType) {
        return new DynamicParameter(sourceId, value, paramSeparatorType);
    }

    public List<String> getValue() {
        return value;
    }

    public String getSourceId() {
        return sourceId;
    }

    public ParamSeparatorType getParamSeparatorType() {
        return paramSeparatorType;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    public void setParamSeparatorType(ParamSeparatorType paramSeparatorType) {
        this.paramSeparatorType = paramSeparatorType;
    }

    @Override
    public String toString() {
        // Example: values [a, O'Neil] with a non-NUMBER type give 'a','O''Neil'; with NUMBER, [1,
        // 2] gives 1,2; an empty list gives null.
        if(stringValue == null) {
            // 就存储的参数数据拼接成相关的查询里面的符号 字符串是加 '参数' 数字不用加"参数"
            if (getValue().isEmpty()) {
                stringValue = NULL;
            } else if (paramSeparatorType == ParamSeparatorType.NUMBER) {
                stringValue = String.join(",", getValue());
            } else {
                stringValue = getValue().stream().map(DynamicParameter::quote).collect(Collectors.joining(","));
            }
        }
        return stringValue;
    }

    public List<String> toList() {
        if (stringValueList == null) {
            stringValueList = new ArrayList<>();
            // An empty list becomes an immutable singleton holding "null", so callers cannot add
            // to it.
            if (getValue().isEmpty()) {
                //为空的话就应该是null去替换.
                stringValueList = Collections.singletonList(NULL);
            } else if (paramSeparatorType == ParamSeparatorType.NUMBER) {
                // The NUMBER case returns the stored value list itself, so changes to it show
                // through this cached result.
                stringValueList = getValue();
            } else {
                stringValueList = getValue().stream().map(DynamicParameter::quote).collect(Collectors.toList());
            }
        }
        return stringValueList;
    }

    /**
     * String.valueOf turns a null element into the text null, which is then quoted as 'null'.
     */
    private static String quote(String t) {
        return String.format("'%s'", String.valueOf(t).replace("'", "''"));
    }
}
