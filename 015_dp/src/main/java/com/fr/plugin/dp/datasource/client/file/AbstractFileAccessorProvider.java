package com.fr.plugin.dp.datasource.client.file;

import com.fr.common.annotations.Open;
import com.fr.dp.datasource.file.accessor.FileConnectionAccessor;
import com.fr.dp.datasource.rs.file.FileBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * <br>自定义文件访问器</br>
 */
@Open
public abstract class AbstractFileAccessorProvider implements FileConnectionAccessor {
    /**
     * <br>获取某一目录下的文件/文件夹</br>
     *
     * @param path
     * @return
     */

    @Override
    public List<FileBean> getFiles(String path) {
        // Converts each FileInfo from getFilesInPath to a FileBean, keeping the order. An empty
        // list gives an empty list; a null list from the subclass throws NullPointerException
        // here.
        return getFilesInPath(path).stream().map(FileInfo::toFileBean).collect(Collectors.toList());
    }

    /**
     * <br>递归获取某一目录下的文件/文件夹</br>
     *
     * @param path
     * @return
     */
    public List<FileBean> getAllFilesRecursively(String path){
        // Same conversion over getFilesRecursively. Walking the tree is left to the subclass; this
        // only maps the result.
        return getFilesRecursively(path).stream().map(FileInfo::toFileBean).collect(Collectors.toList());
    }



    /**
     * <br>读取服务器文件</br>
     *
     * @param path
     * @return
     */
    @Override
    public abstract InputStream read(String path) throws Exception;

    /**
     * <br>创建文件</br>
     *
     * @param file
     * @return
     */
    @Override
    @NotNull
    public abstract OutputStream create(@NotNull String file) throws IOException;

    /**
     * <br>写入文件</br>
     *
     * @param absPath
     * @param isExist
     * @return
     */
    @Override
    public abstract OutputStream storeFile(String absPath, boolean isExist) throws IOException;

    /**
     * <br>判断文件是否存在</br>
     *
     * @param path        文件所在路径
     * @return true 表示文件存在 false 表示文件不存在
     */
    @Override
    public abstract boolean fileExists(String path);

    /**
     * 关闭服务器连接
     *
     * @throws IOException
     */
    @Override
    public abstract void close() throws IOException;

    /**
     * <br>获取某一目录下的文件/文件夹信息</br>
     *
     * @param path 目录名称
     * @return 遍历该目录下的所有文件，包括目录
     */
    public abstract List<FileInfo> getFilesInPath(String path);

    /**
     * <br>递归获取某一路径下的文件</br>
     *
     * @param path
     * @return
     */
    public abstract List<FileInfo> getFilesRecursively(String path);

}
