/*
 * Keeps a login Passport per user source keyed by OperationType, with a built-in default for
 * sources that have none set.
 */
package com.fr.platform.scaffold.provider.config;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authorize.Passport;

import java.util.Map;

/**
 * 各来源用户的登录认证方式
 */
public interface PlatformScaffoldPassportProvider {

    /**
     * @return 各来源已设置的认证方式; 返回的是副本, 修改它不影响设置
     */
    Map<OperationType, Passport> getPassports();

    void setPassport(OperationType operationType, Passport passport);

    /**
     * After removal that source is absent from getPassports.
     */
    void removePassport(OperationType operationType);

    /**
     * @return 未设置认证方式时使用的平台内置认证(校验平台保存的密码)
     */
    Passport createDefaultPassport();
}
