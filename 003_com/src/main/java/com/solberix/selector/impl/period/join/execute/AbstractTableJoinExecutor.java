/*
 * Base for join executors driven by a DirectCriteria. It stores the criteria and creates one
 * DirectCounter per executor, which subclasses hand to their table builders so that they share it.
 */
package com.solberix.selector.impl.period.join.execute;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.translator.helper.DirectCounter;
import com.solberix.selector.translator.helper.TableMergeHelper;

public abstract class AbstractTableJoinExecutor implements TableJoinExecutor<Table, TableMergeHelper.TableWrapper> {
    protected DirectCriteria criteria;
    protected DirectCounter counter;

    public AbstractTableJoinExecutor(DirectCriteria criteria) {
        this.criteria = criteria;
        counter = new DirectCounter();
    }
}
