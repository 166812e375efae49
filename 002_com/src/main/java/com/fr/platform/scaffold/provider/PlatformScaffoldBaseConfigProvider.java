package com.fr.platform.scaffold.provider;

import javax.servlet.http.HttpServletRequest;

/**
 * 平台运行环境的基础信息, 由宿主平台提供
 */
public interface PlatformScaffoldBaseConfigProvider {

    /**
     * @return 当前线程正在处理的请求, 不在请求中时为 null
     */
    HttpServletRequest getCurrentRequest();

    /**
     * @return 平台是否已完成初始化(已设置管理员等)
     */
    boolean checkSystemInit();

    /**
     * @return 短信服务是否可用
     */
    boolean isSMSAvailable();

    /**
     * 记录平台的初始化状态, 例如初始化失败时为 "fail"
     */
    void setServerInitStatus(String status);
}
