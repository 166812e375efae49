/*
 * Date filter bean carrying a DateWidgetBean value under type code 43, dispatched to
 * visit(DateNoEqualWidgetFilterBean). Equality, hashing and cloning each combine the inherited
 * state with that widget value.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateWidgetBean;
import com.fr.stable.AssistUtils;

public class DateNoEqualWidgetFilterBean extends AbstractDateFilterBean<DateWidgetBean> {
    private DateWidgetBean filterValue;

    @Override
    public int getFilterType() {
        return 43;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        // Java resolves visit(this) by the compile-time type, which is why each bean class repeats
        // this method.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Both the inherited comparison and the widget value must agree; a null or other-typed
        // argument gives false.
        return o instanceof DateNoEqualWidgetFilterBean && super.equals(o)
                && AssistUtils.equals(this.filterValue, ((DateNoEqualWidgetFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Same two inputs as equals, keeping equal beans in the same hash bucket.
        return AssistUtils.hashCode(super.hashCode(), this.filterValue);
    }

    @Override
    public DateNoEqualWidgetFilterBean clone() {
        DateNoEqualWidgetFilterBean columnBean = new DateNoEqualWidgetFilterBean();
        cloneValueTo(columnBean);
        // The widget bean is cloned through BeanCloneUtils.cloneBean rather than passed by
        // reference, so the two beans hold separate value objects.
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
