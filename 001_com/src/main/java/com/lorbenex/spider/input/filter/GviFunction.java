/*
 * Strategy that builds a GviFilter from a table reader and an optional condition; both creators in
 * this package delegate to it.
 */
package com.lorbenex.spider.input.filter;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.spider.db.table.ColumnRandomReadable;

import java.util.Optional;
import java.util.function.BiFunction;

public interface GviFunction extends BiFunction<ColumnRandomReadable, Optional<Condition>, GviFilter> {
}
