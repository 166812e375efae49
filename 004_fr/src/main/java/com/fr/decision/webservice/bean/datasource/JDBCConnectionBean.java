/*
 * Mutable holder for one JDBC data connection's settings, built on the shared connection fields of
 * ConnectionInfoBean. Each field has a getter, a void setter, and a fluent method of the same name
 * that sets the field and returns this. A bean can thus be filled either way, for example new
 * JDBCConnectionBean().driver(d).url(u).user(n) in one expression. Apart from the alias source and
 * the creator method, each method reads or writes only its own field. There is no validation,
 * trimming, copying, or default beyond Java's null, 0 and false.
 */
package com.fr.decision.webservice.bean.datasource;

import java.util.Map;

/**
 * JDBC 数据连接的配置(接口收发用)
 */
public class JDBCConnectionBean extends ConnectionInfoBean {

    /**
     * Stored as free text; nothing here checks driver, driverSource and url against one another.
     */
    private String driver;
    private String driverSource;
    private String url;
    /**
     * database and schema are kept apart from url; this class derives neither from the other.
     */
    private String database;
    private String schema;
    private String user;
    /**
     * Held as given and returned unchanged by getPassword; this class does no encoding or masking.
     */
    private String password;
    /**
     * The two charset names are stored side by side, and nothing here checks that they name real
     * charsets.
     */
    private String originalCharsetName;
    private String newCharsetName;
    /**
     * Nested pool settings, null until set. When produced by DBCPConnectionPoolBean.create, its
     * idle-time fields are in seconds.
     */
    private DBCPConnectionPoolBean connectionPoolAttr;
    /**
     * authType, principal, keyPath, krb5Path and useJaas are each stored on their own. Changing
     * authType clears none of the others.
     */
    private String authType;
    private String principal;
    private String keyPath;
    private String krb5Path;
    private boolean useJaas;
    /**
     * A primitive field, so it reads 0 until set and an explicit 0 cannot be told apart from never
     * set.
     */
    private int fetchSize;
    private String identity;
    /**
     * usingSsh only holds a flag. The ssh fields below keep their values whether it is true or
     * false.
     */
    private boolean usingSsh;
    private String sshType;
    private String sshIp;
    /**
     * sshPort, sshTimeOut, sshKeepAlive and redirectPort are primitive ints. Unset ones read 0,
     * and no port range is enforced.
     */
    private int sshPort;
    private String sshUser;
    /**
     * sshSecret and sshPrivateKeyPath are both kept; sshType is not used here to choose between
     * them.
     */
    private String sshSecret;
    private String sshPrivateKeyPath;
    private int sshTimeOut;
    private int sshKeepAlive;
    private String redirectIp;
    private int redirectPort;
    /**
     * Like usingSsh, usingSsl only holds a flag, and the SSL fields keep their values whatever it
     * says.
     */
    private boolean usingSsl;
    private String sslType;
    private String sslCipher;
    /**
     * Stored as given; this class does not read or check the certificate or key strings.
     */
    private String sslClientCertificate;
    private String sslClientPrivateKey;
    private String caCertificate;
    /**
     * Kept apart from caCertificate; setting one leaves the other alone.
     */
    private boolean verifyCa;
    /**
     * Held by reference and null until set. The caller's map is stored as is, so later changes on
     * either side are shared.
     */
    private Map<String, String> properties;

    /**
     * Reference fields start null, numeric fields 0 and flags false, and the inherited fields
     * start null as well.
     */
    public JDBCConnectionBean() {
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    /**
     * The fluent twin of setDriver: the same assignment, but it returns this for chaining. The
     * other fluent methods below follow the same shape.
     */
    public JDBCConnectionBean driver(String driver) {
        this.driver = driver;
        return this;
    }

    public String getDriverSource() {
        return driverSource;
    }

    public void setDriverSource(String driverSource) {
        this.driverSource = driverSource;
    }

    public JDBCConnectionBean driverSource(String driverSource) {
        this.driverSource = driverSource;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JDBCConnectionBean url(String url) {
        this.url = url;
        return this;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public JDBCConnectionBean database(String database) {
        this.database = database;
        return this;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public JDBCConnectionBean schema(String schema) {
        this.schema = schema;
        return this;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public JDBCConnectionBean user(String user) {
        this.user = user;
        return this;
    }

    /**
     * Returns the stored text as is; nothing is masked on the way out.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public JDBCConnectionBean password(String password) {
        this.password = password;
        return this;
    }

    public String getOriginalCharsetName() {
        return originalCharsetName;
    }

    public void setOriginalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
    }

    public JDBCConnectionBean originalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
        return this;
    }

    public String getNewCharsetName() {
        return newCharsetName;
    }

    public void setNewCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
    }

    public JDBCConnectionBean newCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
        return this;
    }

    public DBCPConnectionPoolBean getConnectionPoolAttr() {
        return connectionPoolAttr;
    }

    /**
     * Stores the pool bean by reference, so later changes to it show through this bean.
     */
    public void setConnectionPoolAttr(DBCPConnectionPoolBean connectionPoolAttr) {
        this.connectionPoolAttr = connectionPoolAttr;
    }

    public JDBCConnectionBean connectionPoolAttr(DBCPConnectionPoolBean connectionPoolAttr) {
        this.connectionPoolAttr = connectionPoolAttr;
        return this;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public JDBCConnectionBean authType(String authType) {
        this.authType = authType;
        return this;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public JDBCConnectionBean principal(String principal) {
        this.principal = principal;
        return this;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    public JDBCConnectionBean keyPath(String keyPath) {
        this.keyPath = keyPath;
        return this;
    }

    public String getKrb5Path() {
        return krb5Path;
    }

    public void setKrb5Path(String krb5Path) {
        this.krb5Path = krb5Path;
    }

    public JDBCConnectionBean krb5Path(String krb5Path) {
        this.krb5Path = krb5Path;
        return this;
    }

    public boolean isUseJaas() {
        return useJaas;
    }

    public void setUseJaas(boolean useJaas) {
        this.useJaas = useJaas;
    }

    public JDBCConnectionBean useJaas(boolean useJaas) {
        this.useJaas = useJaas;
        return this;
    }

    public int getFetchSize() {
        return fetchSize;
    }

    /**
     * Any int is accepted, including zero and negative values.
     */
    public void setFetchSize(int fetchSize) {
        this.fetchSize = fetchSize;
    }

    public JDBCConnectionBean fetchSize(int fetchSize) {
        this.fetchSize = fetchSize;
        return this;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public JDBCConnectionBean identity(String identity) {
        this.identity = identity;
        return this;
    }

    public boolean isUsingSsh() {
        return usingSsh;
    }

    public void setUsingSsh(boolean usingSsh) {
        this.usingSsh = usingSsh;
    }

    public JDBCConnectionBean usingSsh(boolean usingSsh) {
        this.usingSsh = usingSsh;
        return this;
    }

    public String getSshType() {
        return sshType;
    }

    public void setSshType(String sshType) {
        this.sshType = sshType;
    }

    public JDBCConnectionBean sshType(String sshType) {
        this.sshType = sshType;
        return this;
    }

    public String getSshIp() {
        return sshIp;
    }

    public void setSshIp(String sshIp) {
        this.sshIp = sshIp;
    }

    public JDBCConnectionBean sshIp(String sshIp) {
        this.sshIp = sshIp;
        return this;
    }

    public int getSshPort() {
        return sshPort;
    }

    public void setSshPort(int sshPort) {
        this.sshPort = sshPort;
    }

    public JDBCConnectionBean sshPort(int sshPort) {
        this.sshPort = sshPort;
        return this;
    }

    public String getSshUser() {
        return sshUser;
    }

    public void setSshUser(String sshUser) {
        this.sshUser = sshUser;
    }

    public JDBCConnectionBean sshUser(String sshUser) {
        this.sshUser = sshUser;
        return this;
    }

    /**
     * Returned as stored, like the password; no masking happens here.
     */
    public String getSshSecret() {
        return sshSecret;
    }

    public void setSshSecret(String sshSecret) {
        this.sshSecret = sshSecret;
    }

    public JDBCConnectionBean sshSecret(String sshSecret) {
        this.sshSecret = sshSecret;
        return this;
    }

    public String getSshPrivateKeyPath() {
        return sshPrivateKeyPath;
    }

    public void setSshPrivateKeyPath(String sshPrivateKeyPath) {
        this.sshPrivateKeyPath = sshPrivateKeyPath;
    }

    public JDBCConnectionBean sshPrivateKeyPath(String sshPrivateKeyPath) {
        this.sshPrivateKeyPath = sshPrivateKeyPath;
        return this;
    }

    public int getSshTimeOut() {
        return sshTimeOut;
    }

    public void setSshTimeOut(int sshTimeOut) {
        this.sshTimeOut = sshTimeOut;
    }

    public JDBCConnectionBean sshTimeOut(int sshTimeOut) {
        this.sshTimeOut = sshTimeOut;
        return this;
    }

    public int getSshKeepAlive() {
        return sshKeepAlive;
    }

    public void setSshKeepAlive(int sshKeepAlive) {
        this.sshKeepAlive = sshKeepAlive;
    }

    public JDBCConnectionBean sshKeepAlive(int sshKeepAlive) {
        this.sshKeepAlive = sshKeepAlive;
        return this;
    }

    public String getRedirectIp() {
        return redirectIp;
    }

    public void setRedirectIp(String redirectIp) {
        this.redirectIp = redirectIp;
    }

    public JDBCConnectionBean redirectIp(String redirectIp) {
        this.redirectIp = redirectIp;
        return this;
    }

    public int getRedirectPort() {
        return redirectPort;
    }

    public void setRedirectPort(int redirectPort) {
        this.redirectPort = redirectPort;
    }

    public JDBCConnectionBean redirectPort(int redirectPort) {
        this.redirectPort = redirectPort;
        return this;
    }

    public boolean isUsingSsl() {
        return usingSsl;
    }

    public void setUsingSsl(boolean usingSsl) {
        this.usingSsl = usingSsl;
    }

    public JDBCConnectionBean usingSsl(boolean usingSsl) {
        this.usingSsl = usingSsl;
        return this;
    }

    public String getSslType() {
        return sslType;
    }

    public void setSslType(String sslType) {
        this.sslType = sslType;
    }

    public JDBCConnectionBean sslType(String sslType) {
        this.sslType = sslType;
        return this;
    }

    public String getSslCipher() {
        return sslCipher;
    }

    public void setSslCipher(String sslCipher) {
        this.sslCipher = sslCipher;
    }

    public JDBCConnectionBean sslCipher(String sslCipher) {
        this.sslCipher = sslCipher;
        return this;
    }

    public String getSslClientCertificate() {
        return sslClientCertificate;
    }

    public void setSslClientCertificate(String sslClientCertificate) {
        this.sslClientCertificate = sslClientCertificate;
    }

    public JDBCConnectionBean sslClientCertificate(String sslClientCertificate) {
        this.sslClientCertificate = sslClientCertificate;
        return this;
    }

    public String getSslClientPrivateKey() {
        return sslClientPrivateKey;
    }

    public void setSslClientPrivateKey(String sslClientPrivateKey) {
        this.sslClientPrivateKey = sslClientPrivateKey;
    }

    public JDBCConnectionBean sslClientPrivateKey(String sslClientPrivateKey) {
        this.sslClientPrivateKey = sslClientPrivateKey;
        return this;
    }

    public String getCaCertificate() {
        return caCertificate;
    }

    public void setCaCertificate(String caCertificate) {
        this.caCertificate = caCertificate;
    }

    public JDBCConnectionBean caCertificate(String caCertificate) {
        this.caCertificate = caCertificate;
        return this;
    }

    public boolean isVerifyCa() {
        return verifyCa;
    }

    public void setVerifyCa(boolean verifyCa) {
        this.verifyCa = verifyCa;
    }

    public JDBCConnectionBean verifyCa(boolean verifyCa) {
        this.verifyCa = verifyCa;
        return this;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Stores the given map itself, not a copy.
     */
    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * The same assignment as setProperties, so again the map is not copied.
     */
    public JDBCConnectionBean properties(Map<String, String> properties) {
        this.properties = properties;
        return this;
    }

    /**
     * A second fluent entry for driverSource, identical in effect to driverSource(String);
     * whichever is called last wins.
     */
    public JDBCConnectionBean source(String driverSource) {
        this.driverSource = driverSource;
        return this;
    }

    /**
     * Goes through setCreator because the creator field is private in ConnectionInfoBean. It
     * returns this typed as JDBCConnectionBean, so a chain can continue with this class's fluent
     * methods.
     */
    public JDBCConnectionBean creator(String creator) {
        setCreator(creator);
        return this;
    }
}
