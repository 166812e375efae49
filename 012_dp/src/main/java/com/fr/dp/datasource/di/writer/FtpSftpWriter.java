/*
 * Reuses the generic non-relational writer as it is, except that each Task reads its connection
 * name from the fileConnectionName setting.
 */
package com.fr.dp.datasource.di.writer;

public class FtpSftpWriter extends AbstractNRdbmsWriter {
    public static class Job extends AbstractNRdbmsWriter.Job {
    }

    public static class Task extends AbstractNRdbmsWriter.Task {
        @Override
        protected String getConnName() {
            return writerSliceConfig.getString("fileConnectionName");
        }
    }
}
