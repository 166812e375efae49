/*
 * Inherits the non-relational writer job and task; the task's getConnName reads the connection
 * name from the fileConnectionName config key.
 */
package com.fr.dp.datasource.di.writer;

/**
 * 服务器文件 writer
 */

public class ServerLocalFileWriter extends AbstractNRdbmsWriter {

    public static class Job extends AbstractNRdbmsWriter.Job {

    }

    public static class Task extends AbstractNRdbmsWriter.Task {

        protected String getConnName() {
            return super.writerSliceConfig.getString("fileConnectionName");
        }
    }
}
