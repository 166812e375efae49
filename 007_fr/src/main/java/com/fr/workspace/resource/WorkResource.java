package com.fr.workspace.resource;

/**
 * 工作空间内的资源文件
 */
public interface WorkResource {

    /**
     * 读取工作目录下的文件
     *
     * @param path 相对工作目录的路径
     * @return 文件内容, 文件不存在或读取失败时为空数组
     */
    byte[] readFully(String path);
}
