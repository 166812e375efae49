/*
 * Tag item whose value is a fixed string. It reports type 1, which Jackson writes as its type id.
 * On reading, any id other than 2, or a missing id, also maps back to this class.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.tag;

import com.fr.stable.AssistUtils;

public class ConstantTagItemBean extends AbstractTagItemBean {
    private String value;

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConstantTagItemBean
                && super.equals(o)
                && AssistUtils.equals(value, ((ConstantTagItemBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ConstantTagItemBean clone() {
        ConstantTagItemBean clone = new ConstantTagItemBean();
        this.cloneValueTo(clone);
        clone.setValue(value);
        return clone;
    }
}
