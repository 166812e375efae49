package com.fr.stable.web;

/**
 * 会话的访问环境: 访问的用户、地址和标题
 */
public interface WebContextProvider {

    /**
     * @return 访问的用户名
     */
    String getUserName();

    /**
     * @return 访问者的 ip 地址
     */
    String getAddress();

    /**
     * @return 访问的标题(模板名等)
     */
    String getTitle();
}
