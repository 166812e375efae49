/*
 * String filter bean whose operand is a BelongWidgetValue and whose type code is 59. A
 * StringFilterBeanVisitor dispatches on it. Its equals, hashCode and clone each combine the
 * inherited state with that operand.
 */
package com.solberix.foundation.api.bean.filter.string;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.widget.BelongWidgetValue;
import com.fr.stable.AssistUtils;

public class StringNotBelongWidgetFilterBean extends AbstractStringFilterBean<BelongWidgetValue> {
    private BelongWidgetValue filterValue;

    @Override
    public int getFilterType() {
        return 59;
    }

    @Override
    public <T> T accept(StringFilterBeanVisitor<T> visitor) {
        // With this typed as StringNotBelongWidgetFilterBean, the visitor runs its overload for
        // this class.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Null and other classes fail here, so a StringBelongWidgetFilterBean with the same value
        // is unequal.
        if (!(o instanceof StringNotBelongWidgetFilterBean)) {
            return false;
        } else {
            return super.equals(o)
                    && AssistUtils.equals(filterValue, ((StringNotBelongWidgetFilterBean) o).filterValue);
        }
    }

    @Override
    public int hashCode() {
        // Uses the same parts that equals compares.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public StringNotBelongWidgetFilterBean clone() {
        StringNotBelongWidgetFilterBean filterBean = new StringNotBelongWidgetFilterBean();
        // Inherited state is copied onto the new instance before its operand is set.
        cloneValueTo(filterBean);
        // The widget value goes through BeanCloneUtils.cloneBean rather than being assigned by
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
