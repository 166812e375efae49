/*
 * Carries an explicit list of passing group indexes and dispatches to visitIn; getIn hands back
 * the stored list itself.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.base.list.IntList;

public class InContainer implements IndexContainer {
    private final IntList indexList;
    public InContainer(IntList indexList){
        this.indexList=indexList;
    }
    @Override
    public <T> T accept(IndexContainerVisitor<T> visitor) {
        return visitor.visitIn(this);
    }
    public IntList getIn(){
        return indexList;
    }
}
