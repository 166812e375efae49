/*
 * Holds the Kerberos settings tied to a connection: the connection name, the keytab and krb5
 * configuration file paths, and the principal. The no-argument constructor leaves all four null.
 * The three-argument one fills everything except connectionName, which has to be set through
 * setConnectionName if it is needed.
 */
package com.fr.decision.webservice.bean.datasource.kerberos;

/**
 * Kerberos 认证文件信息
 */
public class KerberosInfoBean {

    private String connectionName;
    /**
     * Both paths are kept as plain strings; nothing here checks that the files exist.
     */
    private String keytabPath;
    private String krb5ConfPath;
    private String principal;

    public KerberosInfoBean() {
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getKeytabPath() {
        return keytabPath;
    }

    public void setKeytabPath(String keytabPath) {
        this.keytabPath = keytabPath;
    }

    public String getKrb5ConfPath() {
        return krb5ConfPath;
    }

    public void setKrb5ConfPath(String krb5ConfPath) {
        this.krb5ConfPath = krb5ConfPath;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public KerberosInfoBean(String keytabPath, String krb5ConfPath, String principal) {
        this.keytabPath = keytabPath;
        this.krb5ConfPath = krb5ConfPath;
        this.principal = principal;
    }
}
