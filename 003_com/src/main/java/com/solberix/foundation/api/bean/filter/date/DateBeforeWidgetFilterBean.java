/*
 * A date filter holding a DateWidgetBean with type code 44, mirroring DateAfterWidgetFilterBean.
 * Visitors are called with the concrete type, and the widget value takes part in equality, hashing
 * and cloning.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateWidgetBean;
import com.fr.stable.AssistUtils;

/**
 * Description: beforeWidget
 */
public class DateBeforeWidgetFilterBean extends AbstractDateFilterBean<DateWidgetBean> {

    private DateWidgetBean filterValue;


    @Override
    public int getFilterType() {
        return 44;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Only another DateBeforeWidgetFilterBean can be equal, so the after-widget bean with the
        // same widget is not.
        return o instanceof DateBeforeWidgetFilterBean && super.equals(o) &&
                AssistUtils.equals(filterValue, ((DateBeforeWidgetFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public DateBeforeWidgetFilterBean clone() {
        DateBeforeWidgetFilterBean bean = new DateBeforeWidgetFilterBean();
        // Base-class state is copied first; the widget is then set through
        // BeanCloneUtils.cloneBean, not by plain assignment.
        cloneValueTo(bean);
        bean.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return bean;
    }

    @Override
    public DateWidgetBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(DateWidgetBean filterValue) {
       this.filterValue = filterValue;
    }
}
