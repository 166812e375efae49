/*
 * Polymorphic widget value: Jackson writes getPoint() as "point" and resolves it through
 * DateWidgetBeanValueTypeResolver, using DateWidgetPanel when the property is absent.
 */
package com.solberix.foundation.api.bean.value.date;

import com.solberix.foundation.api.bean.Bean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY,
		property = "point", defaultImpl = DateWidgetPanel.class)
@JsonTypeIdResolver(DateWidgetBeanValueTypeResolver.class)
public interface DateWidgetBeanValue extends Bean {
	/**
	 * Not the type discriminator; getPoint fills that role.
	 */
	@Deprecated
	int getType();

	int getPoint();
}
