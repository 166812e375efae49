/*
 * Row predicate: match tells whether the row at that index passes.
 */
package com.solberix.spider.filter.lazy;

public interface SpiderFilter {
    boolean match(int row);
}
