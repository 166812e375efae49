/*
 * Pairs a start and an end DateValueWrapperBean; each side can independently be static, dynamic or
 * empty, because Jackson resolves each wrapper's type separately.
 */
package com.solberix.foundation.api.bean.value.date;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class DateRangeValueBean implements Bean {
	private DateValueWrapperBean start;
	private DateValueWrapperBean end;

	public DateValueWrapperBean getStart() {
		return start;
	}

	public void setStart(DateValueWrapperBean start) {
		this.start = start;
	}

	public DateValueWrapperBean getEnd() {
		return end;
	}

	public void setEnd(DateValueWrapperBean end) {
		this.end = end;
	}

	/**
	 * Equal only when both start and end match; hashCode covers the same pair.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof DateRangeValueBean && AssistUtils.equals(start, ((DateRangeValueBean) obj).start)
				&& AssistUtils.equals(end, ((DateRangeValueBean) obj).end);
	}

	@Override
	public int hashCode() {
		return AssistUtils.hashCode(start, end);
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}

	/**
	 * Each bound goes through BeanCloneUtils.cloneBean rather than being shared by reference with
	 * the source.
	 */
	@Override
	public DateRangeValueBean clone() {
		DateRangeValueBean bean = new DateRangeValueBean();
		bean.setStart(BeanCloneUtils.cloneBean(start));
		bean.setEnd(BeanCloneUtils.cloneBean(end));
		return bean;
	}

}
