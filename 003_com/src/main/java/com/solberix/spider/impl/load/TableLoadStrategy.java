/*
 * Generic contract for one table load step: it takes typed arguments and returns a result.
 */
package com.solberix.spider.impl.load;

public interface TableLoadStrategy<T extends TableLoadArgs, R> {

    R load(T args);
}
