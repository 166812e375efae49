/*
 * Carries one group index to exclude and passes itself to visitNotEquals; the index is stored
 * without any range check.
 */
package com.solberix.spider.filter.hungry;

public class NotEqualsContainer implements IndexContainer {

    private final int index;

    public NotEqualsContainer(int index) {
        this.index = index;
    }

    @Override
    public <T> T accept(IndexContainerVisitor<T> visitor) {
        return visitor.visitNotEquals(this);
    }

    public int getIndex() {
        return index;
    }
}
