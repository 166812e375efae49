/*
 * Reads from Polardb using AbstractPostgresqlReader's Job and Task unchanged.
 */
package com.fr.dp.datasource.di.reader;

public class PolardbReader extends AbstractPostgresqlReader {

    public static class Job extends AbstractPostgresqlReader.Job {

    }

    public static class Task extends AbstractPostgresqlReader.Task {

    }
}
