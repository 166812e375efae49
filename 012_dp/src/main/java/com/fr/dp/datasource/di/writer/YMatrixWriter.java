/*
 * Reuses the PostgreSQL writer as it is: both nested classes only extend their parent counterparts
 * and add nothing.
 */
package com.fr.dp.datasource.di.writer;

/**
 * YMatrix写入，沿用PostgreSQL写入实现
 *
 */
public class YMatrixWriter extends AbstractPostgresqlWriter {
    public static class Job extends AbstractPostgresqlWriter.Job {

    }

    public static class Task extends AbstractPostgresqlWriter.Task {
    }
}
