/*
 * Gives file access over SFTP. An SFTPFileAccessor created from the connection does all the work,
 * and listing and close delegate to it; the base class reaches it through getFileAccessor.
 */
package com.fr.dp.datasource.client;

import com.fr.dp.connect.ftp.FTPConnection;
import com.fr.dp.datasource.accessor.SFTPFileAccessor;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.rs.file.FileBean;

import java.util.List;

/**
 * SFTP client
 */
public class DPSFTPClient extends AbstractFileClient {
    private final SFTPFileAccessor accessor;

    public DPSFTPClient(FTPConnection connection) {
        // One accessor per client, released again by close.
        this.accessor = new SFTPFileAccessor(connection);
    }

    protected DPFileAccessor getFileAccessor() {
        return this.accessor;
    }

    public List<FileBean> getFiles(String root) {
        return accessor.getFiles(root);
    }

    public List<FileBean> getAllFilesRecursively(String root) {
        return accessor.getAllFilesRecursively(root);
    }

    @Override
    public void close() {
        accessor.close();
    }
}
