/*
 * PostgreSQL writer that differs from its parent only in the Task. The Task installs a shared JDBC
 * writer task whose clearAfterWriteBatch hook clears the connection's warnings, so they do not
 * pile up across batches.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.sql.Connection;

public class PostgresqlWriter extends AbstractPostgresqlWriter {


    public static class Job extends AbstractPostgresqlWriter.Job {

    }

    public static class Task extends AbstractPostgresqlWriter.Task {

        @Override
        protected void createCommonRdbmsWriter(RdbmsDatasource datasource) {
            this.commonRdbmsWriterSlave = new CommonRdbmsWriter.Task(datasource) {
                @Override
                protected void clearAfterWriteBatch(Connection conn) {
                    try {
                        // Warnings are cleared only when some are present. Any failure is rethrown
                        // unchecked through ExceptionUtils.rethrow, which fails the write.
                        if (null != conn.getWarnings()) {
                            conn.clearWarnings();
                        }
                    } catch (Exception e) {
                        ExceptionUtils.rethrow(e);
                    }
                }
            };
        }
    }
}
