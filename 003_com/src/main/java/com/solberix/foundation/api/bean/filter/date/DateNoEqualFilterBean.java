/*
 * Date filter bean whose value is a DateValueWrapperBean, under type code 28. Visitors receive it
 * through visit(DateNoEqualFilterBean), and equality, hashing and cloning combine the inherited
 * state with that wrapper.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateValueWrapperBean;
import com.fr.stable.AssistUtils;

public class DateNoEqualFilterBean extends AbstractDateFilterBean<DateValueWrapperBean> {
    private DateValueWrapperBean filterValue;

    @Override
    public int getFilterType() {
        return 28;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        // The overload is bound at compile time from the type of this, so this override cannot be
        // moved up into the base class.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Null fails the instanceof test and returns false before the cast is reached.
        return o instanceof DateNoEqualFilterBean && super.equals(o)
                && AssistUtils.equals(this.filterValue, ((DateNoEqualFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same inputs that equals compares, so equal beans hash alike.
        return AssistUtils.hashCode(super.hashCode(), this.filterValue);
    }

    @Override
    public DateNoEqualFilterBean clone() {
        DateNoEqualFilterBean columnBean = new DateNoEqualFilterBean();
        cloneValueTo(columnBean);
        // The wrapper goes through BeanCloneUtils.cloneBean, so the clone does not share that
        // value object with this bean.
        columnBean.setFilterValue(BeanCloneUtils.cloneBean(this.filterValue));
        return columnBean;
    }


    @Override
    public DateValueWrapperBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(DateValueWrapperBean filterValue) {
        this.filterValue = filterValue;
    }
}
