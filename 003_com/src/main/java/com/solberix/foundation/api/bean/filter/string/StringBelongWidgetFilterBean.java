/*
 * String filter bean whose operand is a BelongWidgetValue and whose type code is 56. A
 * StringFilterBeanVisitor dispatches on it. Its equals, hashCode and clone each combine the
 * inherited state with that operand.
 */
package com.solberix.foundation.api.bean.filter.string;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.widget.BelongWidgetValue;
import com.fr.stable.AssistUtils;

public class StringBelongWidgetFilterBean extends AbstractStringFilterBean<BelongWidgetValue> {

    private BelongWidgetValue filterValue;

    @Override
    public int getFilterType() {
        return 56;
    }

    @Override
    public <T> T accept(StringFilterBeanVisitor<T> visitor) {
        // this has the static type StringBelongWidgetFilterBean here, which fixes the visit
        // overload that runs.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // A null argument or any other class, including StringNotBelongWidgetFilterBean, gives
        // false.
        if (!(o instanceof StringBelongWidgetFilterBean)) {
            return false;
        } else {
            return super.equals(o)
                    && AssistUtils.equals(filterValue, ((StringBelongWidgetFilterBean) o).filterValue);
        }
    }

    @Override
    public int hashCode() {
        // Mirrors the fields compared in equals, keeping hash and equality consistent.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public StringBelongWidgetFilterBean clone() {
        StringBelongWidgetFilterBean filterBean = new StringBelongWidgetFilterBean();
        cloneValueTo(filterBean);
        // The widget value goes through BeanCloneUtils.cloneBean instead of being assigned by
        // reference.
        filterBean.setFilterValue(BeanCloneUtils.cloneBean(this.filterValue));
        return filterBean;
    }

    @Override
    public BelongWidgetValue getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(BelongWidgetValue filterValue) {
        this.filterValue = filterValue;
    }
}
