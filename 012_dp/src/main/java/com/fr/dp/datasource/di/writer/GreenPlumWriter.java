/*
 * Greenplum writer that uses the PostgreSQL-family Job and Task without any change.
 */
package com.fr.dp.datasource.di.writer;

public class GreenPlumWriter extends AbstractPostgresqlWriter {
    public static class Job extends AbstractPostgresqlWriter.Job {

    }

    public static class Task extends AbstractPostgresqlWriter.Task {

    }
}
