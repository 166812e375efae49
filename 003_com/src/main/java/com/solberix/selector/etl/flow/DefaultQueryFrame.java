/*
 * Query frame that uses the ETLSchema default and a DefaultPlan. copyAsQuery builds a frame from a
 * clone of the context and a clone of the plan, so the copy can run its own jobs, as the executors
 * do when they cache. newSubQuery starts a new frame on another table and dialect, but reuses this
 * frame's column and table name generators, so names generated in both frames come from the same
 * generator objects.
 */
package com.solberix.selector.etl.flow;

import com.solberix.api.criterion.Table;
import com.solberix.selector.etl.flow.plan.DefaultPlan;
import com.solberix.selector.etl.flow.plan.Plan;
import com.solberix.selector.etl.flow.plan.job.JobContext;
import com.solberix.selector.etl.helper.ColumnNameGenerator;
import com.solberix.selector.etl.helper.TableNameGenerator;
import com.fr.data.core.db.dialect.Dialect;

public class DefaultQueryFrame extends AbstractQueryFrame<DefaultQueryFrame> {

    public DefaultQueryFrame(Table rootTable, Dialect dialect) {
        // Null generators make the base constructor create fresh ones.
        this(rootTable, dialect, null, null);
    }

    private DefaultQueryFrame(Table rootTable, Dialect dialect, ColumnNameGenerator columnNameGenerator, TableNameGenerator tableNameGenerator) {
        super(rootTable, dialect, new DefaultPlan(), columnNameGenerator, tableNameGenerator);
    }

    private DefaultQueryFrame(JobContext context, Plan plan) {
        super(context, plan);
    }

    @Override
    public DefaultQueryFrame copyAsQuery() {
        return new DefaultQueryFrame(context.clone(), plan.clone());
    }

    @Override
    public DefaultQueryFrame newSubQuery(Table rootTable, Dialect dialect) {
        // Only the generators are shared; the subquery gets its own plan and a context built from
        // the new root table.
        return new DefaultQueryFrame(rootTable, dialect, context.getColumnNameGenerator(), context.getTableNameGenerator());
    }
}
