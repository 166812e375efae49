/*
 * Carries the SSL switch, the certificate path and the password for outgoing HTTP requests, and
 * can derive a copy whose path sits under the assets, ssl, jdy directory.
 */
package com.fr.dp.http.conf;

import com.fr.stable.StableUtils;

/**
 * HTTP发送请求时的SSL配置
 */
public class SSLConf {
    //是否开启SSL证书配置
    private boolean open;
    //证书路径
    private String sslCertPath;
    //证书密码
    private String password;

    public SSLConf() {

    }

    public SSLConf(boolean open, String sslCertPath, String password) {
        this.open = open;
        this.sslCertPath = sslCertPath;
        this.password = password;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getSslCertPath() {
        return sslCertPath;
    }

    public void setSslCertPath(String sslCertPath) {
        this.sslCertPath = sslCertPath;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Always returns a new object. A path that already starts with the joined assets, ssl, jdy
     * prefix is kept; any other path is placed under it, so "cert.p12" becomes pathJoin("assets",
     * "ssl", "jdy", "cert.p12"). The path must not be null, since startsWith is called on it.
     */
    public SSLConf toJdySSLConf() {
        if (getSslCertPath().startsWith(StableUtils.pathJoin("assets", "ssl", "jdy"))) {
            return new SSLConf(this.isOpen(), this.getSslCertPath(), this.getPassword());
        }
        return new SSLConf(this.isOpen(), StableUtils.pathJoin("assets", "ssl", "jdy", this.getSslCertPath()), this.getPassword());
    }

    /**
     * Shows only the path, and only when open; the password is never part of the text.
     */
    @Override
    public String toString() {
        return open ? ("ssl path:" + sslCertPath) : "";
    }
}
