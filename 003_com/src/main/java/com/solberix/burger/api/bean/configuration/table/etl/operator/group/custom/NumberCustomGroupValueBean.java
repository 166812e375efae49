/*
 * Describes a numeric grouping built from user-defined ranges, serialized with type id 2: overall
 * min and max bounds, a useOther setting and a list of range nodes. Equality needs the same type
 * id through super.equals and then equal bounds, useOther and nodes, where the node list is
 * compared element by element, in order, using NumberCustomGroupValueNodeBean.equals. hashCode
 * combines the same values so that it agrees with equals.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group.custom;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class NumberCustomGroupValueBean extends CustomGroupValueBean {

    private double min;

    private double max;

    /**
     * Kept as a string rather than a boolean, and it is only stored, compared and copied here.
     */
    private String useOther;

    private List<NumberCustomGroupValueNodeBean> nodes;

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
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
    public int getType() {
        return 2;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NumberCustomGroupValueBean
                && super.equals(obj)
                && AssistUtils.equals(this.min, ((NumberCustomGroupValueBean) obj).min)
                && AssistUtils.equals(this.max, ((NumberCustomGroupValueBean) obj).max)
                && AssistUtils.equals(this.useOther, ((NumberCustomGroupValueBean) obj).useOther)
                && AssistUtils.equals(this.nodes, ((NumberCustomGroupValueBean) obj).nodes);
    }

    @Override
    public int hashCode() {
        return com.fr.stable.AssistUtils.hashCode(super.hashCode(), this.min, this.max, this.useOther, this.nodes);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public NumberCustomGroupValueBean clone() {
        NumberCustomGroupValueBean bean = new NumberCustomGroupValueBean();
        bean.setMax(max);
        bean.setMin(min);
        // Nodes are mutable beans, so they go through BeanCloneUtils.cloneBeans instead of being
        // assigned, while min, max and useOther are primitives or immutable strings and are set
        // directly.
        bean.setNodes(BeanCloneUtils.cloneBeans(nodes));
        bean.setUseOther(useOther);
        return bean;
    }
}
