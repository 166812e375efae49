/*
 * PostgreSQL-family writer whose Job and Task inherit all behaviour unchanged.
 */
package com.fr.dp.datasource.di.writer;

public class PolardbWriter extends AbstractPostgresqlWriter {

    public static class Job extends AbstractPostgresqlWriter.Job {

    }

    public static class Task extends AbstractPostgresqlWriter.Task {

    }

}
