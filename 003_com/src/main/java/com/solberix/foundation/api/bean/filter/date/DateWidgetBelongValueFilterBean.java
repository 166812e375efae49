/*
 * Holds a date filter bean whose operand is a BelongWidgetValue and fits it to the shared bean
 * contract: a fixed type code, visitor dispatch, value equality and copying. Equality, hashing and
 * clone each combine the inherited state with the one private field, so a new field must be added
 * to all three.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.widget.BelongWidgetValue;
import com.fr.stable.AssistUtils;

public class DateWidgetBelongValueFilterBean extends AbstractDateFilterBean<BelongWidgetValue> {
    private BelongWidgetValue filterValue;

    @Override
    public int getFilterType() {
        // Fixed type code for this bean; no other bean in these files returns 58.
        return 58;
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
        return o instanceof DateWidgetBelongValueFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((DateWidgetBelongValueFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{super.hashCode(), filterValue});
    }

    @Override
    public DateWidgetBelongValueFilterBean clone() {
        DateWidgetBelongValueFilterBean bean = new DateWidgetBelongValueFilterBean();
        cloneValueTo(bean);
        // The field is set here through the setter because it is private to this class, where the
        // inherited helper called just above cannot reach it.
        bean.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return bean;
    }

    @Override
    public BelongWidgetValue getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(BelongWidgetValue filterValue) {
        this.filterValue = filterValue;
    }
}
