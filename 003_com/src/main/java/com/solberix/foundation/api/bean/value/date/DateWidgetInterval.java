/*
 * Widget value holding a DateRangeValueBean, identified to Jackson by a constant point of 1. The
 * deprecated type field is still part of equality, hashing and cloning.
 */
package com.solberix.foundation.api.bean.value.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class DateWidgetInterval implements DateWidgetBeanValue {
	@Deprecated
	private int type;

	private DateRangeValueBean value;

	/**
	 * The constant 1 is what DateWidgetBeanValueTypeResolver reads to build this class; any other
	 * value would send the JSON to DateWidgetPanel.
	 */
	@Override
	public int getPoint() {
		return 1;
	}

	@Override
	@Deprecated
	public int getType() {
		return type;
	}

	@Deprecated
	public void setType(int type) {
		this.type = type;
	}

	public DateRangeValueBean getValue() {
		return value;
	}

	public void setValue(DateRangeValueBean value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DateWidgetInterval && AssistUtils.equals(type, ((DateWidgetInterval) obj).type)
				&& AssistUtils.equals(value, ((DateWidgetInterval) obj).value);
	}

	@Override
	public int hashCode() {
		return AssistUtils.hashCode(type, value);
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}

	@Override
	public DateWidgetInterval clone() {
		DateWidgetInterval bean = new DateWidgetInterval();
		bean.setType(type);
		// The range goes through BeanCloneUtils.cloneBean rather than being shared.
		bean.setValue(BeanCloneUtils.cloneBean(value));
		return bean;
	}
}
