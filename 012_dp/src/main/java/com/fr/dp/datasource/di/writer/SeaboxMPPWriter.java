/*
 * Reuses the inherited postgresql writer job and task as they are, with no overrides.
 */
package com.fr.dp.datasource.di.writer;

public class SeaboxMPPWriter extends AbstractPostgresqlWriter {

    public static class Job extends AbstractPostgresqlWriter.Job {
    }

    public static class Task extends AbstractPostgresqlWriter.Task {
    }
}
