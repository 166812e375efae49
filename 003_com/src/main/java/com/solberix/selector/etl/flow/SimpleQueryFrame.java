/*
 * Query frame like DefaultQueryFrame, but its schema is built with SimpleETLSchema instead of the
 * ETLSchema default. It also runs on a DefaultPlan. copyAsQuery clones context and plan, and
 * newSubQuery reuses this frame's column and table name generators for a frame on another root
 * table.
 */
package com.solberix.selector.etl.flow;

import com.solberix.api.criterion.Table;
import com.solberix.selector.etl.flow.plan.DefaultPlan;
import com.solberix.selector.etl.flow.plan.Plan;
import com.solberix.selector.etl.flow.plan.job.JobContext;
import com.solberix.selector.etl.flow.schema.SimpleETLSchema;
import com.solberix.selector.etl.helper.ColumnNameGenerator;
import com.solberix.selector.etl.helper.TableNameGenerator;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;

public class SimpleQueryFrame extends AbstractQueryFrame<SimpleQueryFrame> {

    public SimpleQueryFrame(Table rootTable, Dialect dialect) {
        this(rootTable, dialect, null, null);
    }

    private SimpleQueryFrame(Table rootTable, Dialect dialect, ColumnNameGenerator columnNameGenerator, TableNameGenerator tableNameGenerator) {
        // SimpleETLSchema.create receives only a copy of the dimensions, so unlike the default
        // schema it is not given the column name generator.
        super(rootTable, dialect, new DefaultPlan(), dimensions -> SimpleETLSchema.create(new ArrayList<>(dimensions)), columnNameGenerator, tableNameGenerator);
    }

    private SimpleQueryFrame(JobContext context, Plan plan) {
        super(context, plan);
    }

    @Override
    public SimpleQueryFrame copyAsQuery() {
        // Goes through the context constructor, so the copy keeps the schema function stored in
        // the cloned context instead of rebuilding it.
        return new SimpleQueryFrame(context.clone(), plan.clone());
    }

    @Override
    public SimpleQueryFrame newSubQuery(Table rootTable, Dialect dialect) {
        // The public path is not used here, so the generators can be passed on; the subquery still
        // gets a SimpleETLSchema and a new DefaultPlan.
        return new SimpleQueryFrame(rootTable, dialect, context.getColumnNameGenerator(), context.getTableNameGenerator());
    }
}
