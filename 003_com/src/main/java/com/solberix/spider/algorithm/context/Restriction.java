/*
 * Row cap contract: rowRestriction gives the limit and handle reacts when it is exceeded.
 */
package com.solberix.spider.algorithm.context;

public interface Restriction {

    int rowRestriction();

    void handle();
}
