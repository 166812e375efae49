/*
 * Sets no row cap: rowRestriction returns Integer.MAX_VALUE and handle does nothing.
 */
package com.solberix.spider.algorithm.context;

public class FastDetailRestriction implements Restriction {


    public FastDetailRestriction() {
    }

    @Override
    public int rowRestriction() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void handle() {

    }
}
