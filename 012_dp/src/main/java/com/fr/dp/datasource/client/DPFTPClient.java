/*
 * A file client for an FTP connection. It delegates file listing and closing to an FTPFileAccessor
 * created from that connection, and exposes the accessor to AbstractFileClient through
 * getFileAccessor.
 */
package com.fr.dp.datasource.client;

import com.fr.dp.connect.ftp.FTPConnection;
import com.fr.dp.datasource.accessor.FTPFileAccessor;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.rs.file.FileBean;

import java.io.IOException;
import java.util.List;

public class DPFTPClient extends AbstractFileClient {

    private final FTPFileAccessor accessor;

    public DPFTPClient(FTPConnection connection) {
        accessor = new FTPFileAccessor(connection);
    }

    protected DPFileAccessor getFileAccessor() {
        return accessor;
    }

    public List<FileBean> getFiles(String path) {
        return accessor.getFiles(path);
    }

    public List<FileBean> getAllFilesRecursively(String path) {
        return accessor.getAllFilesRecursively(path);
    }

    @Override
    public void close() throws IOException {
        // Closing the client closes its single accessor.
        accessor.close();
    }
}
