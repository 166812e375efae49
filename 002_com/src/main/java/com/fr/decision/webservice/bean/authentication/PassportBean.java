package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.authorize.Passport;

/**
 * 认证方式的配置
 */
public interface PassportBean {

    /**
     * @return 按配置创建的认证方式
     */
    Passport createPassport();
}
