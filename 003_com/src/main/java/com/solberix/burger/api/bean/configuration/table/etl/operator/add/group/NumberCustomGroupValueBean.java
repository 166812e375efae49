/*
 * Holds the settings for user-defined numeric grouping: the source field, min and max bounds, a
 * useOther flag stored as a string, and a list of NumberCustomGroupValueNodeBean nodes. It is the
 * nested value of AddNumberCustomGroupBean. Equality and hashing cover all five fields. Clone
 * copies the strings directly and passes the node list through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add.group;

import com.solberix.burger.api.bean.configuration.table.etl.operator.group.custom.NumberCustomGroupValueNodeBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class NumberCustomGroupValueBean implements Bean {

    private String field;
    /**
     * The bounds are strings, so equals compares them as text. A max of "100" and one of "100.0"
     * count as different.
     */
    private String max;
    private String min;
    /**
     * useOther is a String, not a boolean, so values such as "true" and "TRUE" make two otherwise
     * identical beans unequal.
     */
    private String useOther;
    /**
     * The node list is the only field that is not an immutable string. It is therefore the one
     * that clone treats differently.
     */
    private List<NumberCustomGroupValueNodeBean> nodes;


    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getUseOther() {
        return useOther;
    }

    public void setUseOther(String useOther) {
        this.useOther = useOther;
    }

    public List<NumberCustomGroupValueNodeBean> getNodes() {
        return nodes;
    }

    public void setNodes(List<NumberCustomGroupValueNodeBean> nodes) {
        this.nodes = nodes;
    }

    @Override
    public boolean equals(Object other) {
        // All five fields must match, including the whole node list, which is compared through
        // AssistUtils.equals.
        return other instanceof NumberCustomGroupValueBean
                && AssistUtils.equals(this.field, ((NumberCustomGroupValueBean) other).field)
                && AssistUtils.equals(this.max, ((NumberCustomGroupValueBean) other).max)
                && AssistUtils.equals(this.min, ((NumberCustomGroupValueBean) other).min)
                && AssistUtils.equals(this.useOther, ((NumberCustomGroupValueBean) other).useOther)
                && AssistUtils.equals(this.nodes, ((NumberCustomGroupValueBean) other).nodes);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal settings give equal hashes.
        return AssistUtils.hashCode(this.field, this.max,
                this.min, this.useOther, this.nodes);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public NumberCustomGroupValueBean clone() {
        NumberCustomGroupValueBean bean = new NumberCustomGroupValueBean();
        bean.setField(field);
        bean.setMax(max);
        bean.setMin(min);
        bean.setUseOther(useOther);
        // The four string fields are assigned as they are because Strings are immutable. The node
        // list alone goes through BeanCloneUtils.cloneBeans instead of being handed over directly.
        bean.setNodes(BeanCloneUtils.cloneBeans(nodes));
        return bean;
    }
}
