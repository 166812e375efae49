/*
 * Maps a DateWidgetBeanValue to and from its "point" id for Jackson.
 */
package com.solberix.foundation.api.bean.value.date;

import com.solberix.foundation.api.bean.AbstractBeanTypeResolver;
import com.solberix.utils.CompareUtils;
import com.fr.general.GeneralUtils;
import com.fr.third.fasterxml.jackson.databind.DatabindContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.SimpleType;

public class DateWidgetBeanValueTypeResolver extends AbstractBeanTypeResolver {
	@Override
	public String idFromValue(Object value) {
		DateWidgetBeanValue bean = (DateWidgetBeanValue) value;
		// Writes getPoint() as a string, so an interval gives "1" and a panel gives "0".
		return GeneralUtils.objectToString(bean.getPoint());
	}

	@Override
	public JavaType typeFromId(DatabindContext context, String id) {
		int beanType = GeneralUtils.string2Number(id).intValue();
		// Only id 1 selects DateWidgetInterval; "0" and every other number select DateWidgetPanel.
		if (CompareUtils.isEqual(1, beanType)) {
			return SimpleType.construct(DateWidgetInterval.class);
		} else {
			return SimpleType.construct(DateWidgetPanel.class);
		}
	}
}
