/*
 * Describes the sort operator as a list of sort items under the fixed code 4. accept hands it to
 * the SortBean overload of OperatorBeanVisitor, and equals, hashCode and clone all build on the
 * base operator state plus that list.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.burger.api.bean.configuration.table.etl.operator.sort.SortBeanItem;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 对应前端 排序的算子
 */
public class SortBean extends AbstractOperatorBean {
    private List<SortBeanItem> value;

    @Override
    public int getType() {
        return 4;
    }

    public List<SortBeanItem> getValue() {
        return value;
    }

    public void setValue(List<SortBeanItem> value) {
        this.value = value;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SortBean && super.equals(o)
                && AssistUtils.equals(value, ((SortBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), value);
    }

    @Override
    public SortBean clone() {
        // The inherited cloneValueTo fills the new bean first, then the item list passed through
        // BeanCloneUtils.cloneBeans becomes its value.
        SortBean bean = new SortBean();
        this.cloneValueTo(bean);
        bean.setValue(BeanCloneUtils.cloneBeans(value));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
