/*
 * Immutable, serializable bundle of what opening a remote workspace connection needs: the server
 * address, the user name and password, and for https an optional certificate store path with its
 * password.
 */
package com.fr.workspace.connect;

import java.io.Serializable;

/**
 * 连接远程工作空间所需的信息：服务器地址、用户名密码，以及https时信任的证书库与其密码
 */
public class WorkspaceConnectionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String url;
    private final String userName;
    private final String password;
    private final String certPath;
    /**
     * Password for the store named by certPath, read through getCertSecretKey.
     */
    private final String certSecretKey;

    public WorkspaceConnectionInfo(String url, String userName, String password, String certPath, String certSecretKey) {
        this.url = url;
        this.userName = userName;
        this.password = password;
        this.certPath = certPath;
        this.certSecretKey = certSecretKey;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * @return 证书库路径，使用默认信任时为空
     */
    public String getCertPath() {
        return certPath;
    }

    /**
     * Returned as given; nothing here checks it against certPath.
     */
    public String getCertSecretKey() {
        return certSecretKey;
    }
}
