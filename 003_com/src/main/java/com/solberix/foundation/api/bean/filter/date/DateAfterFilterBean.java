/*
 * A date filter whose single value is a DateValueWrapperBean, with type code 26. A
 * DateFilterBeanVisitor is called with this concrete type. Equality, hashing and cloning add the
 * value to base-class state.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateValueWrapperBean;
import com.fr.stable.AssistUtils;

public class DateAfterFilterBean extends AbstractDateFilterBean<DateValueWrapperBean> {
    /**
     * The setter stores the wrapper by reference, so the caller and this bean share the same
     * object.
     */
    private DateValueWrapperBean filterValue;

    @Override
    public int getFilterType() {
        return 26;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateAfterFilterBean && super.equals(o) &&
                AssistUtils.equals(filterValue, ((DateAfterFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DateAfterFilterBean clone() {
        DateAfterFilterBean bean = new DateAfterFilterBean();
        cloneValueTo(bean);
        // After the base copy, the wrapper goes through BeanCloneUtils.cloneBean rather than being
        // assigned directly.
        bean.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return bean;
    }

    @Override
    public DateValueWrapperBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(DateValueWrapperBean filterValue) {
        this.filterValue = filterValue;
    }
}
