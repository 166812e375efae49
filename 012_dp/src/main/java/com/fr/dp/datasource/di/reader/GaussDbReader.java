/*
 * Adds nothing to the PostgreSQL-style reader; both Job and Task inherit all of their behavior.
 */
package com.fr.dp.datasource.di.reader;

public class GaussDbReader extends AbstractPostgresqlReader {

    public static class Job extends AbstractPostgresqlReader.Job {}

    public static class Task extends AbstractPostgresqlReader.Task {}

}
