/*
 * Lists the four cardinalities of a relation: many or one on each side.
 */
package com.solberix.selector.api.model;

public enum CardinalNum {
    /**
     * 多对多
     */
    MORE_MORE,
    /**
     * 多对一
     */
    MORE_ONE,
    /**
     * 一对多
     */
    ONE_MORE,
    /**
     * 一对一
     */
    ONE_ONE;
}
