/*
 * Reads files through the non-relational read path, taking the connection name from the
 * "fileConnectionName" setting instead of "connName".
 */
package com.fr.dp.datasource.di.reader.plugin;

import com.fr.dp.datasource.di.reader.AbstractNRdbmsReader;

public class PluginFileReader extends AbstractNRdbmsReader {
    public static class Job extends AbstractNRdbmsReader.Job {
    }

    public static class Task extends AbstractNRdbmsReader.Task {
        @Override
        protected String getConnName() {
            return readerConfig.getString("fileConnectionName");
        }
    }
}
