/*
 * A value object holding a parameter count. Equals and hashCode look only at paramSize, so two
 * instances built with the same size are interchangeable as map or set keys.
 */
package com.solberix.selector.helper.formula;

import com.fr.stable.AssistUtils;

public class ParamListType {
    private final int paramSize;

    public ParamListType(int paramSize) {
        this.paramSize = paramSize;
    }

    public int getParamSize() {
        return paramSize;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ParamListType &&
                AssistUtils.equals(paramSize, ((ParamListType) o).paramSize);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(paramSize);
    }
}
