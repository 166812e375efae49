package com.fr.io.repository;

import com.fr.io.base.provider.RepositoryInfoProvider;
import com.fr.stable.Filter;
import com.fr.workspace.resource.ResourceIOException;
import com.fr.workspace.resource.WorkResource;

import java.io.InputStream;
import java.net.URL;

/**
 * 资源仓库．
 *
 */
public interface ResourceRepository extends RepositoryInfoProvider, WorkResource {

    /**
     * 是否接收来自该监听器处理的动作
     *
     * @param watcher 监听器
     * @return 若接收，则返回true
     */
    default boolean accept(String watcher) {
        // Every watcher is accepted unless an implementation overrides this, so by default actions
        // from all watchers are handled.
        return true;
    }

    /**
     * 获取路径分隔符
     *
     * @return 分隔符
     */
    String getSeparator();

    String getRepoName();

    String getWorkRoot();

    /**
     * 获取非文件夹FineFileEntry
     *
     * @param relativePath 相对路径
     * @return FineFileEntry
     */
    FineFileEntry getEntry(String relativePath);

    /**
     * 列出二级目录文件FineFileEntry
     *
     * @param dir 二级目录
     * @return FineFileEntry
     */
    FineFileEntry[] listEntry(String dir);

    /**
     * 获得资源路径
     *
     * @param relativePath 相对路径
     * @return url
     */
    URL getResource(String relativePath);

    /**
     * @param relativePath 相对路径
     * @return 输入流
     * @throws ResourceIOException 资源异常
     */
    InputStream read(String relativePath) throws ResourceIOException;

    /**
     * 指定路径下的所有文件及文件夹名称。
     *
     * @param dir         路径
     * @param nameFilter 过滤条件
     * @return 资源名
     */
    @Override
    String[] list(String dir, Filter<String> nameFilter);

    /**
     * 指定路径下的所有文件及文件夹名称。
     *
     * @param dir 路径
     * @return 资源名
     */
    @Override
    String[] list(String dir);

    /**
     * 将输入流写，路径为相对路径．
     *
     * @param relativePath 相对路径
     * @param inputStream  资源流
     * @throws ResourceIOException 资源异常
     */
    void write(String relativePath, InputStream inputStream) throws ResourceIOException;

    /**
     * 将输入流追加写，路径为相对路径．
     *
     * @param relativePath 相对路径
     * @param inputStream  资源流
     * @throws ResourceIOException 资源异常
     */
    void appendWrite(String relativePath, InputStream inputStream) throws ResourceIOException;

    /**
     * 将字节数组追加写，路径为相对路径．
     *
     * @param relativePath 相对路径
     * @param bt           字节数组
     * @throws ResourceIOException 资源异常
     */
    void appendWrite(String relativePath, byte[] bt) throws ResourceIOException;

    /**
     * 资源拷贝
     *
     * @param sourcePath 相对路径
     * @param destPath   相对路径
     * @return 是否成功
     * @throws ResourceIOException 资源异常
     */
    boolean copy(String sourcePath, String destPath) throws ResourceIOException;

    /**
     * 判断资源是否为文件夹
     *
     * @param relativePath 相对路径
     * @return 是否为文件夹
     */
    @Override
    boolean isDirectory(String relativePath);

    /**
     * 关闭仓库
     */
    void shutDown();

    /**
     * 验证是否需要经过权限过滤
     *
     * @return boolean
     */
    default boolean authentication() {
        // Permission filtering applies to every repository unless an implementation overrides this
        // to return false.
        return true;
    }
}
