/*
 * Translates in both directions, for Jackson, between a DateValueWrapperBean and its numeric
 * "type" id.
 */
package com.solberix.foundation.api.bean.value.date;

import com.solberix.foundation.api.bean.AbstractBeanTypeResolver;
import com.fr.general.GeneralUtils;
import com.fr.third.fasterxml.jackson.databind.DatabindContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.SimpleType;

public class DateValueWrapperBeanTypeIdResolver extends AbstractBeanTypeResolver {
	@Override
	public String idFromValue(Object value) {
		DateValueWrapperBean bean = (DateValueWrapperBean) value;
		// The id is simply getType() rendered as a string, so 2 becomes "2".
		return GeneralUtils.objectToString(bean.getType());
	}

	@Override
	public JavaType typeFromId(DatabindContext context, String id) {
		// Id "1" gives the static wrapper and "2" the dynamic one; "3" and every other number fall
		// to the empty wrapper.
		int type = GeneralUtils.string2Number(id).intValue();
		switch (type) {
			case 1:
				return SimpleType.construct(DateStaticValueWrapperBean.class);
			case 2:
				return SimpleType.construct(DateDynamicValueWrapperBean.class);
			default:
				return SimpleType.construct(DateEmptyValueWrapperBean.class);
		}
	}
}
