package com.fr.dp.datasource.di.reader;

/**
 * Exposes AbstractNRdbmsReader's Job and Task unchanged; this reader adds no behaviour.
 */
public class MongoReader extends AbstractNRdbmsReader {
    public static class Job extends AbstractNRdbmsReader.Job {
    }

    public static class Task extends AbstractNRdbmsReader.Task {
    }
}
