/*
 * Wraps a list of group indexes to exclude and passes itself to visitNotIn; the field keeps the
 * caller's list reference, so later edits show through getIn.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.base.list.IntList;

public class NotInContainer implements IndexContainer {

    private final IntList indexList;

    public NotInContainer(IntList indexList) {
        this.indexList = indexList;
    }

    @Override
    public <T> T accept(IndexContainerVisitor<T> visitor) {
        return visitor.visitNotIn(this);
    }

    public IntList getIn() {
        return indexList;
    }
}
