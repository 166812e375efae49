/*
 * Stores and looks up login records per user: an implementation adds each new LoginDetailInfo and
 * returns the newest record for a user id.
 */
package com.fr.platform.scaffold.provider.service;

import com.fr.decision.system.bean.LoginDetailInfo;

/**
 * 用户登录记录(ip、城市、时间)的保存与查询
 */
public interface PlatformScaffoldLoginDetailInfoControllerProvider {

    /**
     * @return 用户最近一次的登录记录, 没有时为 null
     */
    LoginDetailInfo findLatestByUserId(String userId) throws Exception;

    void add(LoginDetailInfo loginDetailInfo) throws Exception;
}
