package com.fr.dp.node.application.services;

import com.fr.dp.connect.file.filter.FileFilter;
import com.fr.dp.file.bean.FileNodeBean;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Every method works on the server's own file system. uploadFile and overrideFile read the file
 * content from the given request and write it as fileName under destPath.
 */
public interface LocalFileService {

    /**
     * 获取服务器文件夹树
     *
     * @return
     */
    List<FileNodeBean> getLocalFolderTree();

    /**
     * 获取服务器文件夹树，只展示文件夹，不递归显示
     *
     * @param path
     * @return
     */
    List<FileNodeBean> getLocalFileFolderTree(String path);

    /**
     * 获取服务器普通文件和文件夹规则树
     *
     * @param path
     * @param fileFilter
     * @return
     */
    List<FileNodeBean> getLocalFileTree(String path, FileFilter<String> fileFilter);

    /**
     * <p>
     * 获取文件连接路径，方便通过文件夹服务转换得到想要的地址
     * <p>
     * 如fds中文本服务的origin为
     * <code>
     * "fileServer": "37652",
     * "className": "com.fr.file.file.LocalFileServer",
     * "fileDir": "F:/JavaSource/data_platform/resources"
     * </code>
     * 那么connectionPath为"37652"，返回的时候FileNodeBean为的origin为"F:/JavaSource/data_platform/resources"
     *
     * @param connectionPath 文件连接名称 如"37652"
     * @return
     */
    String getConnectionPath(String connectionPath);

    /**
     * 获取Excel所在系统文件夹下的指定路径，上传文件
     *
     * @param destPath
     * @param fileName
     * @return
     * @throws Exception
     */
    String uploadFile(HttpServletRequest request, String destPath, String fileName) throws Exception;

    /**
     * 覆盖上传文件
     *
     * @param destPath
     * @param fileName
     * @return
     * @throws Exception
     */
    String overrideFile(HttpServletRequest request, String destPath, String fileName) throws Exception;

}
