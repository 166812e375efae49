/*
 * Contract for file operations on a repository addressed by full paths. It covers listing,
 * directory and existence checks, creating, writing, reading, renaming, copying and deleting, plus
 * size and modification-time queries.
 */
package com.fr.io.base.provider;

import com.fr.stable.Filter;
import com.fr.workspace.resource.ResourceIOException;

import java.io.InputStream;

/**
 * 资源仓库的基本文件操作，路径由调用方给出完整路径
 */
public interface RepositoryInfoProvider {

    /**
     * @return 仓库类型标识
     */
    String getIdentity();

    String[] list(String dir, Filter<String> nameFilter);

    String[] list(String dir);

    boolean isDirectory(String path);

    boolean exist(String path);

    boolean delete(String path);

    boolean createFile(String path) throws ResourceIOException;

    boolean createDirectory(String path);

    void write(String path, byte[] data) throws ResourceIOException;

    /**
     * @return 文件内容的输入流，文件不存在时为null
     */
    InputStream openStream(String path);

    boolean rename(String rawPath, String targetPath) throws ResourceIOException;

    long lastModified(String path);

    long length(String path);

    boolean copyFile(String sourcePath, String targetPath) throws ResourceIOException;
}
