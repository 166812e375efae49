/*
 * Combines a DateWidgetBeanValue, a dynamic offset, an int named startOrEnd and a widget id.
 * Equality, hashing and cloning cover all four fields, and the two nested beans are cloned through
 * BeanCloneUtils.
 */
package com.solberix.foundation.api.bean.value.date;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class DateWidgetBean implements Bean {
	/**
	 * Declared as the interface; Jackson picks DateWidgetInterval or DateWidgetPanel from its
	 * "point" property.
	 */
	private DateWidgetBeanValue widget;
	private DateDynamicValueBean offset;
	private int startOrEnd;
	/**
	 * Serialized under the JSON key wId, not wid.
	 */
	@JsonProperty("wId")
	private String wid;

	public int getStartOrEnd() {
		return startOrEnd;
	}

	public void setStartOrEnd(int startOrEnd) {
		this.startOrEnd = startOrEnd;
	}

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public DateWidgetBeanValue getWidget() {
		return widget;
	}

	public void setWidget(DateWidgetBeanValue widget) {
		this.widget = widget;
	}

	public DateDynamicValueBean getOffset() {
		return offset;
	}

	public void setOffset(DateDynamicValueBean offset) {
		this.offset = offset;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DateWidgetBean && AssistUtils.equals(startOrEnd, ((DateWidgetBean) obj).startOrEnd)
				&& AssistUtils.equals(widget, ((DateWidgetBean) obj).widget)
				&& AssistUtils.equals(offset, ((DateWidgetBean) obj).offset)
				&& AssistUtils.equals(wid, ((DateWidgetBean) obj).wid);
	}

	/**
	 * Lists the same four fields as equals, in a different order; only the set of fields has to
	 * agree.
	 */
	@Override
	public int hashCode() {
		return AssistUtils.hashCode(widget, offset, startOrEnd, wid);
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}

	@Override
	public DateWidgetBean clone() {
		// offset and widget go through BeanCloneUtils, while startOrEnd and wid are copied
		// directly as an int and an immutable String.
		DateWidgetBean bean = new DateWidgetBean();
		bean.setOffset(BeanCloneUtils.cloneBean(offset));
		bean.setStartOrEnd(startOrEnd);
		bean.setWid(wid);
		bean.setWidget(BeanCloneUtils.cloneBean(widget));
		return bean;
	}
}
