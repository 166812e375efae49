/*
 * Has no state and only passes itself to a visitor's visitTrue.
 */
package com.solberix.spider.filter.hungry;

public class TrueContainer implements IndexContainer {

    @Override
    public <T> T accept(IndexContainerVisitor<T> visitor) {
        return visitor.visitTrue(this);
    }
}
