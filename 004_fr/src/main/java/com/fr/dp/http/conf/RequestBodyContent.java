/*
 * Request body content with raw type T and processed type K. Jackson picks the class from the type
 * property: STRING gives RequestBodyStringContent, LIST gives RequestBodyMapContent, and an absent
 * type gives EmptyRequestBodyContent.
 */
package com.fr.dp.http.conf;

import com.fr.dp.param.DPParam;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;
import java.util.Map;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true, defaultImpl = EmptyRequestBodyContent.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = RequestBodyStringContent.class, name = "STRING"),
        @JsonSubTypes.Type(value = RequestBodyMapContent.class, name = "LIST")
})
@JsonIgnoreProperties("type")
public interface RequestBodyContent<T,K> {

    String getType();

    RequestBodyContent renderParam(List<DPParam> dpParams);

    void replaceFieldsWithContent(Map<String, String> content);

    K getProcessedContent();

    T getContent();

    void setContent(T content);

}
