/*
 * Exposes AbstractPostgresqlReader's Job and Task unchanged under this reader; neither subclass
 * adds behaviour.
 */
package com.fr.dp.datasource.di.reader;

public class GreenPlumReader extends AbstractPostgresqlReader {
    public static class Job extends AbstractPostgresqlReader.Job {
    }

    public static class Task extends AbstractPostgresqlReader.Task {
    }
}
