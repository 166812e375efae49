/*
 * Wraps a SQL string and its properties together with a Job whose category must be LAKE. It
 * belongs to no table space, so it passes the fixed NO_TABLE_SPACE name up, and unwrap always
 * throws UnsupportedOperationException.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Map;

public class LakeSqlStatement extends Statement {

    public static final String NO_TABLE_SPACE = "no_table_space";

    private final Job lakeTask;
    private final String sql;
    private final Map<String, String> properties;

    public LakeSqlStatement(Job lakeTask, String sql, Map<String, String> properties) {
        super(NO_TABLE_SPACE);
        // A job of any other category fails this precondition; a null job throws here, because
        // getCategory is called on it.
        Preconditions.checkArgument(lakeTask.getCategory().equals(TaskType.LAKE));
        this.lakeTask = lakeTask;
        this.sql = sql;
        this.properties = properties;
    }

    @Override
    public <T> T unwrap(Class<T> clazz) {
        throw new UnsupportedOperationException();
    }

    public Job getLakeTask() {
        return lakeTask;
    }

    public String getSql() {
        return sql;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
