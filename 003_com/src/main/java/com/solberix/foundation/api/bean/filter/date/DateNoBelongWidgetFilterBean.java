/*
 * Date filter bean carrying a DateWidgetBean value under type code 41. A visitor handles it
 * through visit(DateNoBelongWidgetFilterBean), and equality, hashing and cloning cover both the
 * inherited state and the widget value.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateWidgetBean;
import com.fr.stable.AssistUtils;

public class DateNoBelongWidgetFilterBean extends AbstractDateFilterBean<DateWidgetBean> {
    private DateWidgetBean filterValue;

    @Override
    public int getFilterType() {
        return 41;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        // Must be overridden here, because Java resolves visit(this) by the compile-time type and
        // would otherwise not reach this overload.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Requires both the inherited comparison and the widget values to agree; null or another
        // type gives false.
        return o instanceof DateNoBelongWidgetFilterBean && super.equals(o)
                && AssistUtils.equals(this.filterValue, ((DateNoBelongWidgetFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), this.filterValue);
    }

    @Override
    public DateNoBelongWidgetFilterBean clone() {
        DateNoBelongWidgetFilterBean columnBean = new DateNoBelongWidgetFilterBean();
        cloneValueTo(columnBean);
        // The widget bean is cloned through BeanCloneUtils.cloneBean, so the copy and the original
        // do not share one value object.
        columnBean.setFilterValue(BeanCloneUtils.cloneBean(this.filterValue));
        return columnBean;
    }


    @Override
    public DateWidgetBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(DateWidgetBean filterValue) {
        this.filterValue = filterValue;
    }
}
