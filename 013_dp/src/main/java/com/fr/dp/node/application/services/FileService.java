package com.fr.dp.node.application.services;

import com.fr.dp.connect.file.filter.FileFilter;
import com.fr.dp.file.bean.FileNodeBean;

import java.util.List;

/**
 * In both methods directories are always returned, and fileFilter is tested only against file
 * names. getExpandFiles also lists the root and every ancestor level of path.
 */
public interface FileService {

    /**
     * 获取连接下选择路径的所有文件或者文件夹
     * @param connectionName    连接名称
     * @param path              文件夹路径
     * @param fileFilter        文本过滤条件
     * @return
     * @throws Exception
     */
    List<FileNodeBean> getFiles(String connectionName, String path, FileFilter<String> fileFilter) throws Exception;

    /**
     * 获取连接下选择路径的所有文件或者文件夹和展开路径的同层级文件或者文件夹
     * @param connectionName    连接名称
     * @param path              文件夹路径
     * @param fileFilter        文本过滤条件
     * @return
     * @throws Exception
     */
    List<FileNodeBean> getExpandFiles(String connectionName, String path, FileFilter<String> fileFilter) throws Exception;

}
