/*
 * Contract for producing a list of join wrappers and the single table combined from them.
 */
package com.solberix.selector.impl.period.join.execute;

import java.util.List;

public interface TableJoinExecutor<TABLE, WRAPPER> {
    List<WRAPPER> execute();

    TABLE getTable();
}
