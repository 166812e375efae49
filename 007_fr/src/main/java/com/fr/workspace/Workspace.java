package com.fr.workspace;

import com.fr.rpc.ExceptionHandler;

/**
 * 工作空间: 本地的平台目录或远程连接的服务器
 */
public interface Workspace {

    /**
     * @return 工作目录(本地为WEB-INF的路径)
     */
    String getPath();

    /**
     * @return 是否本地工作空间
     */
    boolean isLocal();

    /**
     * @return 是否以war包方式部署
     */
    boolean isWarDeploy();

    /**
     * 取得某个操作接口在当前工作空间下的实现
     *
     * @param type 操作接口
     * @return 实现
     */
    <T> T get(Class<T> type);

    <T> T get(Class<T> type, ExceptionHandler handler);
}
