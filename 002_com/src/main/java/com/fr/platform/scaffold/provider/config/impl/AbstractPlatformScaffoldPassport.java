/*
 * Keeps a Passport for each user source in a ConcurrentHashMap owned by this instance, and creates
 * a built-in default Passport on request. setPassport replaces any earlier entry for the same
 * OperationType. getPassports returns a HashMap copy, so callers cannot change the stored map
 * through it.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authorize.Passport;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldPassportProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各来源用户的登录认证方式, 保存在本提供者中
 */
public class AbstractPlatformScaffoldPassport implements PlatformScaffoldPassportProvider {

    private final Map<OperationType, Passport> passports = new ConcurrentHashMap<>();

    @Override
    public Map<OperationType, Passport> getPassports() {
        return new HashMap<>(passports);
    }

    @Override
    public void setPassport(OperationType operationType, Passport passport) {
        // ConcurrentHashMap rejects null keys and values, so a null type or passport makes this
        // call throw NullPointerException.
        passports.put(operationType, passport);
    }

    @Override
    public void removePassport(OperationType operationType) {
        passports.remove(operationType);
    }

    @Override
    public Passport createDefaultPassport() {
        return new DefaultPassport();
    }

    /**
     * 平台内置认证: 密码由平台自己校验, 不依赖外部服务
     */
    private static final class DefaultPassport implements Passport {

        private static final String MARK_TYPE = "default";

        @Override
        public String markType() {
            return MARK_TYPE;
        }

        @Override
        public void testConnection() {
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hash depend only on the class, so any two DefaultPassport instances are
            // equal. This lets createDefaultPassport return a new object each time without
            // breaking comparisons.
            return o instanceof DefaultPassport;
        }

        @Override
        public int hashCode() {
            return MARK_TYPE.hashCode();
        }
    }
}
