/*
 * Polymorphic date value: Jackson writes getType() as the "type" property and hands that id to
 * DateValueWrapperBeanTypeIdResolver to pick the concrete class, using DateEmptyValueWrapperBean
 * when no id is present.
 */
package com.solberix.foundation.api.bean.value.date;

import com.solberix.foundation.api.bean.Bean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", defaultImpl = DateEmptyValueWrapperBean.class)
@JsonTypeIdResolver(DateValueWrapperBeanTypeIdResolver.class)
public interface DateValueWrapperBean<T> extends Bean {
	int getType();
	T getValue();
}
