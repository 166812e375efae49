/*
 * Reads from Redshift using AbstractPostgresqlReader's Job and Task unchanged.
 */
package com.fr.dp.datasource.di.reader;

public class RedshiftReader extends AbstractPostgresqlReader {
    public RedshiftReader(){
        // Writes the class name to standard output each time a reader is constructed.
        System.out.println("RedshiftReader");
    }

    public static class Job extends AbstractPostgresqlReader.Job {

    }

    public static class Task extends AbstractPostgresqlReader.Task {

    }
}
