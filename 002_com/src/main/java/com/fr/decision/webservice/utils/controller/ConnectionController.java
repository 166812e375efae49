/*
 * Contract for one user's management of data connections. It covers adding, updating and deleting
 * by name, listing with an optional keyword and authority filter, and checking one authority.
 * Every method takes the acting user's id.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.JDBCConnectionBean;

/**
 * 某个用户对数据连接的管理
 */
public interface ConnectionController {

    void addConnectionInfo(String userId, ConnectionInfoBean bean) throws Exception;

    void updateConnectionInfo(String userId, ConnectionInfoBean bean) throws Exception;

    void deleteConnectionInfoByName(String userId, String connectionName) throws Exception;

    /**
     * @param keyword 名称关键字, 为空时不过滤
     */
    ConnectionInfoBean[] getConnections(String userId, String keyword) throws Exception;

    /**
     * Same listing as the two-argument overload, with an authority type filter added.
     */
    ConnectionInfoBean[] getConnections(String userId, String keyword, AuthorityType authorityType) throws Exception;

    /**
     * @param withPassword 是否带出真实密码
     */
    JDBCConnectionBean[] getJDBCConnections(String userId, String keyword, AuthorityType authorityType, boolean withPassword) throws Exception;

    /**
     * Checks a connection that is identified by its name, not by a bean.
     */
    boolean hasAuthority(String userId, String connectionName, AuthorityType authorityType) throws Exception;
}
