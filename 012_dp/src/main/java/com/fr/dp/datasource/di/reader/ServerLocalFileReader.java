/*
 * Reads server-local files through AbstractNRdbmsReader; Task alone differs, taking its connection
 * name from fileConnectionName.
 */
package com.fr.dp.datasource.di.reader;

public class ServerLocalFileReader extends AbstractNRdbmsReader {
    public static class Job extends AbstractNRdbmsReader.Job {


    }


    public static class Task extends AbstractNRdbmsReader.Task {

        @Override
        protected String getConnName() {
            return this.readerConfig.getString("fileConnectionName");
        }
    }
}
