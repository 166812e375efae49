/*
 * Adapts an AbstractFileAccessorProvider to the platform file client. The same provider serves as
 * the DPFileAccessor that AbstractFileClient works through and as the target to which listing and
 * close calls are forwarded.
 */
package com.fr.plugin.dp.datasource.client.file;

import com.fr.dp.datasource.client.AbstractFileClient;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.rs.file.FileBean;

import java.io.IOException;
import java.util.List;

/**
 * <br>自定义FileClient</br>
 * <p>
 *
 */
public class PluginFileClient extends AbstractFileClient {

    private final AbstractFileAccessorProvider accessor;

    public PluginFileClient(AbstractFileAccessorProvider accessor) {
        this.accessor = accessor;
    }

    @Override
    protected DPFileAccessor getFileAccessor() {
        // Returns the stored provider itself, so the base client and the forwarding methods here
        // all act on one shared accessor object.
        return accessor;
    }

    /**
     * <br>获取某一目录下的文件/文件夹信息</br>
     *
     * @param path 目录名称
     * @return 遍历该目录下的所有文件，包括目录
     */

    public List<FileBean> getFiles(String path) {
        return accessor.getFiles(path);
    }

    /**
     * <br>递归获取某一路径下的文件</br>
     *
     * @param path
     * @return
     */
    public List<FileBean> getAllFilesRecursively(String path){
        return accessor.getAllFilesRecursively(path);
    }

    public void close() throws IOException {
        accessor.close();
    }
}
