/*
 * Value pair of a HyperHeader and the Condition applied to it. Both fields are final and set once
 * in the constructor, and equality and hashing use both of them.
 */
package com.solberix.selector.api.hyper.condition;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.hyper.HyperHeader;
import com.fr.stable.AssistUtils;

public class HyperHeaderCondition {
    private final HyperHeader header;
    private final Condition condition;

    public HyperHeaderCondition(HyperHeader header, Condition condition) {
        this.header = header;
        this.condition = condition;
    }

    public HyperHeader getHeader() {
        return header;
    }

    public Condition getCondition() {
        return condition;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof and returns false. Subclass instances pass and are
        // compared by header and condition only.
        if (o instanceof HyperHeaderCondition) {
            return AssistUtils.equals(this.header, ((HyperHeaderCondition) o).header) &&
                    AssistUtils.equals(this.condition, ((HyperHeaderCondition) o).condition);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(header, condition);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
