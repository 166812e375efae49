/*
 * Widget value holding a single DateValueWrapperBean, identified to Jackson by a constant point of
 * 0; it is also the default when no point is given.
 */
package com.solberix.foundation.api.bean.value.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class DateWidgetPanel implements DateWidgetBeanValue {
	@Deprecated
	private int type;

	private DateValueWrapperBean value;

	/**
	 * Any point other than 1 resolves to this class, so 0 is only one of the ids that reach it.
	 */
	@Override
	public int getPoint() {
		return 0;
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

	public DateValueWrapperBean getValue() {
		return value;
	}

	public void setValue(DateValueWrapperBean value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DateWidgetPanel && AssistUtils.equals(type, ((DateWidgetPanel) obj).type)
				&& AssistUtils.equals(value, ((DateWidgetPanel) obj).value);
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
	public DateWidgetPanel clone() {
		// Copies the deprecated type as it is and passes the wrapper through
		// BeanCloneUtils.cloneBean.
		DateWidgetPanel bean = new DateWidgetPanel();
		bean.setType(type);
		bean.setValue(BeanCloneUtils.cloneBean(value));
		return bean;
	}
}
