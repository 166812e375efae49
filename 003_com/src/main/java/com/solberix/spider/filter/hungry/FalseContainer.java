/*
 * Stateless filter that matches nothing; visitors handle it in visitFalse.
 */
package com.solberix.spider.filter.hungry;

public class FalseContainer implements IndexContainer {
    @Override
    public <T> T accept(IndexContainerVisitor<T> visitor) {
        return visitor.visitFalse(this);
    }
}
