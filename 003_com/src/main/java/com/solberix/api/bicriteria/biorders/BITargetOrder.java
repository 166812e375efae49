/*
 * Sort order built on a single target, which serves as both its header and its gist, together with
 * a direction. Visitors reach it through accept. Equality and hashing combine the target and the
 * type.
 */
package com.solberix.api.bicriteria.biorders;

import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

public class BITargetOrder implements BIOrder {

    private BITarget target;
    private BIOrderType type;

    public BITargetOrder(BITarget target, BIOrderType type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public BITarget getHeader() {
        return target;
    }

    /**
     * Returns the same object as getHeader, since one target fills both roles.
     */
    @Override
    public BITarget getGist() {
        return target;
    }

    @Override
    public BIOrderType getType() {
        return type;
    }

    @Override
    public <T> T accept(BIOrderVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Matches only another BITargetOrder, or a subclass through instanceof, whose target and type
     * are both equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BITargetOrder &&
                AssistUtils.equals(target, ((BITargetOrder) o).target) &&
                AssistUtils.equals(type, ((BITargetOrder) o).type);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(target, type);
    }

    @Override
    public String toString() {
        return "BITargetOrder{" +
                "targets=" + target +
                ", type=" + type +
                '}';
    }
}
