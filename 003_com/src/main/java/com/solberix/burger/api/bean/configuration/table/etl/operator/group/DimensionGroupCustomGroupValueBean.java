/*
 * Holds a group value of type 3, which pairs an int value with a CustomGroupValueBean, and
 * supplies the equality, hashing, text and copying that the Bean contract calls for. Equality
 * first checks the shared type code through the superclass, then compares both fields.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group;

import com.solberix.burger.api.bean.configuration.table.etl.operator.group.custom.CustomGroupValueBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class DimensionGroupCustomGroupValueBean extends DimensionGroupValueBean {
    private int value;
    private CustomGroupValueBean group;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public CustomGroupValueBean getGroup() {
        return group;
    }

    public void setGroup(CustomGroupValueBean group) {
        this.group = group;
    }

    /**
     * Returns 3, the code the type-id resolver maps back to this class when reading JSON, so
     * changing it breaks deserialization of existing values.
     */
    @Override
    public int getType() {
        return 3;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DimensionGroupCustomGroupValueBean
                && super.equals(o)
                && AssistUtils.equals(value, ((DimensionGroupCustomGroupValueBean) o).value)
                && AssistUtils.equals(this.group, ((DimensionGroupCustomGroupValueBean) o).group);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), value, this.group);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The group goes through BeanCloneUtils.cloneBean instead of being assigned directly, and no
     * type needs setting because getType is fixed by the class.
     */
    @Override
    public DimensionGroupCustomGroupValueBean clone() {
        DimensionGroupCustomGroupValueBean bean = new DimensionGroupCustomGroupValueBean();
        bean.setValue(value);
        bean.setGroup(BeanCloneUtils.cloneBean(this.group));
        return bean;
    }
}
