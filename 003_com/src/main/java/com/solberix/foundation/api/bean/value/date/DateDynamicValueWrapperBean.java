/*
 * Wraps a DateDynamicValueBean as the type-2 variant of DateValueWrapperBean, so Jackson can
 * choose this class from the "type" property when it reads a date value.
 */
package com.solberix.foundation.api.bean.value.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class DateDynamicValueWrapperBean implements DateValueWrapperBean<DateDynamicValueBean> {
	private DateDynamicValueBean value;

	@Override
	public DateDynamicValueBean getValue() {
		return value;
	}

	public void setValue(DateDynamicValueBean value) {
		this.value = value;
	}

	/**
	 * Must stay 2: DateValueWrapperBeanTypeIdResolver maps id 2 to this class, and any other
	 * number would deserialize as a different wrapper.
	 */
	@Override
	public int getType() {
		return 2;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DateDynamicValueWrapperBean
				&& AssistUtils.equals(value, ((DateDynamicValueWrapperBean) obj).value);
	}

	@Override
	public int hashCode() {
		return AssistUtils.hashCode(value);
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}

	/**
	 * Passes the nested value through BeanCloneUtils.cloneBean instead of assigning the same
	 * reference.
	 */
	@Override
	public DateDynamicValueWrapperBean clone() {
		DateDynamicValueWrapperBean bean = new DateDynamicValueWrapperBean();
		bean.setValue(BeanCloneUtils.cloneBean(value));
		return bean;
	}
}
