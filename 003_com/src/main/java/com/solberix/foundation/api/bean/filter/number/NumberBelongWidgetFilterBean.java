/*
 * Holds a number filter bean whose operand is a BelongWidgetValue, the same operand type as
 * DateWidgetBelongValueFilterBean, but dispatched through the number visitor instead of the date
 * one.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.widget.BelongWidgetValue;
import com.fr.stable.AssistUtils;

public class NumberBelongWidgetFilterBean extends AbstractNumberFilterBean<BelongWidgetValue> {
    private BelongWidgetValue filterValue;

    @Override
    public int getFilterType() {
        // Type code 57, distinct from the 58 returned by the date bean with the same operand type.
        return 57;
    }

    @Override
    public <T> T accept(NumberFilterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Equality first requires this class check to pass, so a number bean and a date widget
        // bean holding equal values never compare equal.
        return o instanceof NumberBelongWidgetFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((NumberBelongWidgetFilterBean) o).filterValue);

    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{super.hashCode(), filterValue});
    }

    @Override
    public NumberBelongWidgetFilterBean clone() {
        NumberBelongWidgetFilterBean bean = new NumberBelongWidgetFilterBean();
        cloneValueTo(bean);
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
