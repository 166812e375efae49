/*
 * Wraps a DateStaticValueBean as the type-1 variant of DateValueWrapperBean, so Jackson chooses
 * this class when the "type" property reads 1.
 */
package com.solberix.foundation.api.bean.value.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class DateStaticValueWrapperBean implements DateValueWrapperBean<DateStaticValueBean> {
	private DateStaticValueBean value;

	/**
	 * Keep at 1 to match DateValueWrapperBeanTypeIdResolver; this value is both written as "type"
	 * and read back to pick the class.
	 */
	@Override
	public int getType() {
		return 1;
	}

	@Override
	public DateStaticValueBean getValue() {
		return value;
	}

	public void setValue(DateStaticValueBean value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DateStaticValueWrapperBean
				&& AssistUtils.equals(value, ((DateStaticValueWrapperBean) obj).value);
	}

	@Override
	public int hashCode() {
		return AssistUtils.hashCode(value);
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}

	@Override
	public DateStaticValueWrapperBean clone() {
		DateStaticValueWrapperBean bean = new DateStaticValueWrapperBean();
		bean.setValue(BeanCloneUtils.cloneBean(value));
		return bean;
	}
}
