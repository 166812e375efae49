/*
 * Picks the test DetailTypeVisitor applies to each row against its target.
 */
package com.solberix.spider.filter.hungry;

public enum CompareType {
    Equals, lessOrEq, greaterOrEq
}
