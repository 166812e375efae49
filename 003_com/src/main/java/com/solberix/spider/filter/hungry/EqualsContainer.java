/*
 * Names one group index for an equality filter and hands itself to visitEquals; the index is
 * stored without a range check.
 */
package com.solberix.spider.filter.hungry;

public class EqualsContainer implements IndexContainer {
    private final int index;

    public EqualsContainer(int index) {
        this.index = index;
    }

    @Override
    public <T> T accept(IndexContainerVisitor<T> visitor) {
        return visitor.visitEquals(this);
    }

    public int getIndex() {
        return index;
    }
}
