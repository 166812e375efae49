/*
 * Date filter bean carrying a DateWidgetBean value and type code 42. A DateFilterBeanVisitor
 * handles it through visit(DateEqualWidgetFilterBean), and equality, hashing and cloning each
 * cover the inherited state together with that widget value.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateWidgetBean;
import com.fr.stable.AssistUtils;

public class DateEqualWidgetFilterBean extends AbstractDateFilterBean<DateWidgetBean> {
    private DateWidgetBean filterValue;

    @Override
    public int getFilterType() {
        return 42;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        // This must be overridden here rather than inherited, because Java binds visit to the
        // compile-time type of this.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Two beans match only if the inherited comparison in super.equals and the widget values
        // both agree; a null or differently typed argument gives false.
        return o instanceof DateEqualWidgetFilterBean && super.equals(o)
                && AssistUtils.equals(this.filterValue, ((DateEqualWidgetFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), this.filterValue);
    }

    @Override
    public DateEqualWidgetFilterBean clone() {
        DateEqualWidgetFilterBean columnBean = new DateEqualWidgetFilterBean();
        cloneValueTo(columnBean);
        // The widget bean is passed through BeanCloneUtils.cloneBean, so the copy does not share
        // that value object with this bean.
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
