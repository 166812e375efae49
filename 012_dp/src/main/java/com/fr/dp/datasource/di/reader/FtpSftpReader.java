/*
 * Reuses the non-relational reader unchanged for the Job; only the Task differs, in where the
 * connection name comes from.
 */
package com.fr.dp.datasource.di.reader;

public class FtpSftpReader extends AbstractNRdbmsReader {

    public static class Job extends AbstractNRdbmsReader.Job {

    }

    /**
     * ftp/sftp 的reader从fileConnectionName读取连接名
     */
    public static class Task extends AbstractNRdbmsReader.Task {
        protected String getConnName() {
            return this.readerConfig.getString("fileConnectionName");
        }
    }

}
