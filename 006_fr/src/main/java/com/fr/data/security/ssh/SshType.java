package com.fr.data.security.ssh;

/**
 * SSH认证方式
 */
public enum SshType {
    /**
     * 密码
     */
    NORMAL,
    /**
     * 私钥
     */
    KEY
}
