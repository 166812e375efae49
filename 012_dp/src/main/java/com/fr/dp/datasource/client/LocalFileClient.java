/*
 * Gives access to the local file system. A LocalFileAccessor built from the connection handles
 * connection testing and file listing, and the base class reaches it through getFileAccessor.
 */
package com.fr.dp.datasource.client;

import com.fr.dp.connect.file.LocalFileConnection;
import com.fr.dp.datasource.accessor.LocalFileAccessor;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.rs.file.FileBean;

import java.util.List;

public class LocalFileClient extends AbstractFileClient {

    private final LocalFileAccessor accessor;

    public LocalFileClient(LocalFileConnection connection) {
        accessor = new LocalFileAccessor(connection);
    }

    /**
     * Nothing is caught here, so any failure the accessor raises reaches the caller unchanged.
     */
    public void testConnection() {
        accessor.testConnection();
    }

    protected DPFileAccessor getFileAccessor() {
        return accessor;
    }

    public List<FileBean> getFiles(String root) {
        return accessor.getFiles(root);
    }

    public List<FileBean> getAllFilesRecursively(String root) {
        return accessor.getAllFilesRecursively(root);
    }
}
