/*
 * Declares the group list of a custom grouping dimension. When Jackson reads JSON, the groupType
 * property picks the implementation. "number" gives NumCustomGroupContainer and "string" gives
 * StringCustomGroupContainer. When the property is absent, the string container is used.
 */
package com.fr.dp.query.group.custom;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

/**
 * 自定义分组分组信息
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "groupType", visible = true, defaultImpl = StringCustomGroupContainer.class)
@JsonSubTypes({@JsonSubTypes.Type(value = NumCustomGroupContainer.class, name = NumCustomGroupContainer.CUSTOM_GROUP_TYPE),
        @JsonSubTypes.Type(value = StringCustomGroupContainer.class, name = StringCustomGroupContainer.CUSTOM_GROUP_TYPE)})
@JsonIgnoreProperties("groupType")
public interface CustomGroupContainer<T extends CustomGroup> {

    List<T> getCustomGroups();

    void setCustomGroups(List<T> customGroupList);

    // Returns the subtype's type id. CaseWhenDimension.renderParam compares it with "number" to
    // choose which container to build.
    String getCustomGroupType();

}
