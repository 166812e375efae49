/*
 * Defines the contract of a new-column value: a type code, a name, a field id and visitor
 * dispatch. When Jackson reads one, it takes the existing type property and passes it to
 * AddNewColumnValueTypeIdResolver to pick the concrete class, falling back to
 * EmptyAddNewColumnBean.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add;

import com.solberix.foundation.api.bean.Bean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible=true, defaultImpl = EmptyAddNewColumnBean.class)
@JsonTypeIdResolver(AddNewColumnValueTypeIdResolver.class)
public interface AddNewColumnValueBean extends Bean {
    int getType();
    String getName();
    void setName(String name);
    String getFieldId();
    void setFieldId(String fieldId);

    <T> T accept(AddNewColumnValueBeanVisitor<T> visitor);
}
