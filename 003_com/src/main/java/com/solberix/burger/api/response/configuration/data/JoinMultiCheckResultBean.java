/*
 * Reports two independent flags, leftMulti and rightMulti, which stay false until they are set.
 * Equals, hashCode and clone each read both flags, so a new flag must be added to all three.
 */
package com.solberix.burger.api.response.configuration.data;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class JoinMultiCheckResultBean implements Bean {
    private boolean leftMulti;
    private boolean rightMulti;

    public boolean isLeftMulti() {
        return leftMulti;
    }

    public void setLeftMulti(boolean leftMulti) {
        this.leftMulti = leftMulti;
    }

    public boolean isRightMulti() {
        return rightMulti;
    }

    public void setRightMulti(boolean rightMulti) {
        this.rightMulti = rightMulti;
    }

    @Override
    public boolean equals(Object o) {
        // Boxes each primitive with Boolean.valueOf so that AssistUtils.equals compares by value.
        // For example, two beans that both have leftMulti true and rightMulti false are equal.
        return o instanceof JoinMultiCheckResultBean
                && AssistUtils.equals(Boolean.valueOf(this.leftMulti),Boolean.valueOf(((JoinMultiCheckResultBean) o).leftMulti))
                && AssistUtils.equals(Boolean.valueOf(this.rightMulti),Boolean.valueOf(((JoinMultiCheckResultBean) o).rightMulti));
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(leftMulti,rightMulti);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public JoinMultiCheckResultBean clone() {
        // Primitive booleans are copied by value, so no cloning helper is needed.
        JoinMultiCheckResultBean clone=new JoinMultiCheckResultBean();
        clone.setLeftMulti(leftMulti);
        clone.setRightMulti(rightMulti);
        return clone;
    }
}
