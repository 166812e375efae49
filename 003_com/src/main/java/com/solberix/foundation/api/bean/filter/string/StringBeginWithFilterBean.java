/*
 * String filter bean with a String operand and type code 5. It dispatches to
 * StringFilterBeanVisitor. Its equals, hashCode and clone each combine the inherited state with
 * that operand.
 */
package com.solberix.foundation.api.bean.filter.string;

import com.fr.stable.AssistUtils;

public class StringBeginWithFilterBean extends AbstractStringFilterBean<String> {
    private String filterValue;

    @Override
    public int getFilterType() {
        return 5;
    }

    @Override
    public <T> T accept(StringFilterBeanVisitor<T> visitor) {
        // Because this is statically a StringBeginWithFilterBean, the matching visit overload is
        // selected at compile time.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Null and other classes, including other String-valued filters, fail this check and
        // compare unequal.
        if (!(o instanceof StringBeginWithFilterBean)) {
            return false;
        }
        return super.equals(o) && AssistUtils.equals(filterValue, ((StringBeginWithFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Built from the same parts as equals, so equal instances share a hash.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public StringBeginWithFilterBean clone() {
        StringBeginWithFilterBean filterBean = new StringBeginWithFilterBean();
        cloneValueTo(filterBean);
        // String is immutable, so handing the same reference to the copy is enough.
        filterBean.setFilterValue(this.filterValue);
        return filterBean;
    }

    @Override
    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }
}
