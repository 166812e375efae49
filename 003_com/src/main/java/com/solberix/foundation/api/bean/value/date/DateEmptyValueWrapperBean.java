/*
 * Stateless type-3 date wrapper with no value; Jackson also falls back to it when the type id is
 * missing or is neither 1 nor 2.
 */
package com.solberix.foundation.api.bean.value.date;

import com.fr.stable.AssistUtils;

public class DateEmptyValueWrapperBean implements DateValueWrapperBean<Object> {
	@Override
	public int getType() {
		return 3;
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}

	/**
	 * Any two instances are equal, matching a hashCode that depends only on the class.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof DateEmptyValueWrapperBean;
	}

	@Override
	public int hashCode() {
		return AssistUtils.hashCode(getClass());
	}

	@Override
	public DateEmptyValueWrapperBean clone() {
		return new DateEmptyValueWrapperBean();
	}
}
