/*
 * Carries a MongoDB connection between the connection pages and the program as flat fields. Beside
 * the connection settings, the SSH fields correspond to the Ssh object and the SSL fields to the
 * MongoSsl object that MongoConnectionConf stores as nested values. Each field is read and written
 * as it stands, with no checks, so unset fields are null, false or 0.
 */
package com.fr.dp.datasource.connection.mongo;

/**
 * A MongoDB connection as the connection pages send and show it, with its SSH and SSL settings
 * flattened into plain fields.
 */
public class MongoConnectionConfBean {

    private String urls;
    private String readPreference;
    /**
     * MongoConnection accepts NONE, NO_AUTH, DEFAULT, SCRAM-SHA-1, SCRAM-SHA-256, MONGODB-X509 and
     * PLAIN, in either case and with "_" or "-". Any other name is looked up among the driver's
     * mechanisms.
     */
    private String authMethod;
    private String userName;
    private String password;
    /**
     * When the like-named conf value is empty, MongoConnection falls back to admin.
     */
    private String authDBName;
    private boolean adjustTimeZone;
    private String timeZone;

    /**
     * In MongoConnection a tunnel is opened only when the stored Ssh is a BaseSsh and reports that
     * it is in use.
     */
    private boolean usingSsh;
    private String sshType;
    private String sshIp;
    private int sshPort;
    private String sshUser;
    private String sshSecret;
    private String sshPrivateKeyPath;
    /**
     * The redirect IP and port are the far end of the SSH port forward that MongoConnection sets
     * up.
     */
    private String redirectIp;
    private int redirectPort;
    private int sshKeepAlive;
    private int sshTimeOut;

    private boolean sslEnable;
    /**
     * When sslAuth is on and sslClientKeyPath is not empty, MongoConnection loads the client key
     * from that path as a PKCS12 file, unlocked with sslClientKeyPassword.
     */
    private boolean sslAuth;
    private String sslClientKeyPath;
    private String sslClientKeyPassword;
    /**
     * When on, any server certificate is accepted, and sslCertificatePath is ignored.
     */
    private boolean sslWeakCertificateEnable;
    /**
     * A file of one or more X.509 certificates that become the trusted roots.
     */
    private String sslCertificatePath;
    /**
     * A file of CRLs; when it is set, revocation checking is turned on against it.
     */
    private String sslCertificateRevocation;
    /**
     * Given to the driver as sslInvalidHostNameAllowed.
     */
    private boolean allowInvalidHostName;

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public String getReadPreference() {
        return readPreference;
    }

    public void setReadPreference(String readPreference) {
        this.readPreference = readPreference;
    }

    public String getAuthMethod() {
        return authMethod;
    }

    public void setAuthMethod(String authMethod) {
        this.authMethod = authMethod;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthDBName() {
        return authDBName;
    }

    public void setAuthDBName(String authDBName) {
        this.authDBName = authDBName;
    }

    public boolean isAdjustTimeZone() {
        return adjustTimeZone;
    }

    public void setAdjustTimeZone(boolean adjustTimeZone) {
        this.adjustTimeZone = adjustTimeZone;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isUsingSsh() {
        return usingSsh;
    }

    public void setUsingSsh(boolean usingSsh) {
        this.usingSsh = usingSsh;
    }

    public String getSshType() {
        return sshType;
    }

    public void setSshType(String sshType) {
        this.sshType = sshType;
    }

    public String getSshIp() {
        return sshIp;
    }

    public void setSshIp(String sshIp) {
        this.sshIp = sshIp;
    }

    public int getSshPort() {
        return sshPort;
    }

    public void setSshPort(int sshPort) {
        this.sshPort = sshPort;
    }

    public String getSshUser() {
        return sshUser;
    }

    public void setSshUser(String sshUser) {
        this.sshUser = sshUser;
    }

    public String getSshSecret() {
        return sshSecret;
    }

    public void setSshSecret(String sshSecret) {
        this.sshSecret = sshSecret;
    }

    public String getSshPrivateKeyPath() {
        return sshPrivateKeyPath;
    }

    public void setSshPrivateKeyPath(String sshPrivateKeyPath) {
        this.sshPrivateKeyPath = sshPrivateKeyPath;
    }

    public String getRedirectIp() {
        return redirectIp;
    }

    public void setRedirectIp(String redirectIp) {
        this.redirectIp = redirectIp;
    }

    public int getRedirectPort() {
        return redirectPort;
    }

    public void setRedirectPort(int redirectPort) {
        this.redirectPort = redirectPort;
    }

    public int getSshKeepAlive() {
        return sshKeepAlive;
    }

    public void setSshKeepAlive(int sshKeepAlive) {
        this.sshKeepAlive = sshKeepAlive;
    }

    public int getSshTimeOut() {
        return sshTimeOut;
    }

    public void setSshTimeOut(int sshTimeOut) {
        this.sshTimeOut = sshTimeOut;
    }

    public boolean isSslEnable() {
        return sslEnable;
    }

    public void setSslEnable(boolean sslEnable) {
        this.sslEnable = sslEnable;
    }

    public boolean isSslAuth() {
        return sslAuth;
    }

    public void setSslAuth(boolean sslAuth) {
        this.sslAuth = sslAuth;
    }

    public String getSslClientKeyPath() {
        return sslClientKeyPath;
    }

    public void setSslClientKeyPath(String sslClientKeyPath) {
        this.sslClientKeyPath = sslClientKeyPath;
    }

    public String getSslClientKeyPassword() {
        return sslClientKeyPassword;
    }

    public void setSslClientKeyPassword(String sslClientKeyPassword) {
        this.sslClientKeyPassword = sslClientKeyPassword;
    }

    /**
     * Uses the get prefix rather than is; JavaBeans introspection accepts either for a boolean, so
     * the property name stays sslWeakCertificateEnable.
     */
    public boolean getSslWeakCertificateEnable() {
        return sslWeakCertificateEnable;
    }

    public void setSslWeakCertificateEnable(boolean sslWeakCertificateEnable) {
        this.sslWeakCertificateEnable = sslWeakCertificateEnable;
    }

    public String getSslCertificatePath() {
        return sslCertificatePath;
    }

    public void setSslCertificatePath(String sslCertificatePath) {
        this.sslCertificatePath = sslCertificatePath;
    }

    public String getSslCertificateRevocation() {
        return sslCertificateRevocation;
    }

    public void setSslCertificateRevocation(String sslCertificateRevocation) {
        this.sslCertificateRevocation = sslCertificateRevocation;
    }

    public boolean isAllowInvalidHostName() {
        return allowInvalidHostName;
    }

    public void setAllowInvalidHostName(boolean allowInvalidHostName) {
        this.allowInvalidHostName = allowInvalidHostName;
    }
}
