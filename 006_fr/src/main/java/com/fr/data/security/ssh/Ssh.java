package com.fr.data.security.ssh;

/**
 * 经SSH隧道访问数据库的设置
 */
public interface Ssh {

    boolean isUsingSsh();

    SshType getSshType();

    /**
     * Host the tunnel leads to, as seen from the SSH server.
     */
    String getRedirectIp();

    int getRedirectPort();
}
