/*
 * A date filter whose value is a DateWidgetBean, with type code 40. It is the third widget-valued
 * date bean beside the before-widget and after-widget beans, and the three differ only in class
 * and type code.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateWidgetBean;
import com.fr.stable.AssistUtils;

/**
 * Description: belongWidget
 */
public class DateBelongWidgetFilterBean extends AbstractDateFilterBean<DateWidgetBean> {

    /**
     * Held by reference from the setter, and may be null.
     */
    private DateWidgetBean filterValue;

    @Override
    public int getFilterType() {
        return 40;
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
        // Each widget bean checks its own class, so a before-widget or after-widget bean with the
        // same widget is not equal to this one.
        return o instanceof DateBelongWidgetFilterBean && super.equals(o) &&
                AssistUtils.equals(filterValue, ((DateBelongWidgetFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public DateBelongWidgetFilterBean clone() {
        DateBelongWidgetFilterBean bean = new DateBelongWidgetFilterBean();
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
