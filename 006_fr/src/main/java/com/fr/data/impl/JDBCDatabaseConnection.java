/*
 * Holds the settings of one JDBC data source and turns them into live connections: driver class,
 * URL, schema, catalog, database type, credentials, pool attributes, SSH/SSL objects and extra
 * properties, each kept in a Conf holder. validateSettings renders templated URL and driver text,
 * loads the driver class and runs security checks on the URL and the pool's validation query. It
 * caches a clone of the checked state, so repeated calls skip that work until a setting changes.
 * createConnection, testConnection and hasSchema all validate first and then let the
 * Authentication open the connection. readXML and writeXML persist driver, URL, authentication and
 * pool attributes under a JDBCDatabaseAttr child tag, and equals and clone cover every holder.
 */
package com.fr.data.impl;

import com.fr.base.TemplateUtils;
import com.fr.cbb.dialect.connection.ConnectionType;
import com.fr.cbb.dialect.datasource.pool.info.PoolInfo;
import com.fr.cbb.dialect.security.JDBCSecurityChecker;
import com.fr.cbb.dialect.utils.JDBCUrlParser;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;
import com.fr.data.auth.Authentication;
import com.fr.data.auth.normal.NormalAuthentication;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.key.test.connection.DialectTestConnectionParameter;
import com.fr.data.driver.DriverClassNotFoundException;
import com.fr.data.metric.utils.DatabaseConnectionMetricHandler;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.data.pool.MemoryConnection;
import com.fr.data.security.ssh.Ssh;
import com.fr.data.security.ssh.impl.NormalSsh;
import com.fr.data.security.ssl.Ssl;
import com.fr.data.security.ssl.impl.NormalSsl;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.security.ipcheck.UrlProvider;
import com.fr.stable.CodeUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.DataSourceDriverLoaderUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Implements UrlProvider so getUrls can hand this connection's URL to callers that inspect URLs.
 */
public class JDBCDatabaseConnection extends AbstractDatabaseConnection implements UrlProvider {

    private static final long serialVersionUID = -1929593337190110055L;

    /**
     * connection driver.
     */
    private Conf<String> driver = Holders.simple("sun.jdbc.odbc.JdbcOdbcDriver");
    /**
     * connection url
     */
    private Conf<String> url = Holders.simple("");
    private Conf<String> schema = Holders.simple(""); // schema name
    private Conf<String> catalog = Holders.simple(""); // catalog name
    private Conf<String> database = Holders.simple("");//数据库类型，比如oracle

    /**
     * Pool settings: the validation query is checked in validateSettings, and maxActive and
     * maxIdle shape the placeholder PoolInfo when no live pool is found.
     */
    private Conf<DBCPConnectionPoolAttr> dbcpAttr = Holders.obj(new DBCPConnectionPoolAttr(), DBCPConnectionPoolAttr.class);
    /**
     * Defaults to true, which matches the default readXML uses when the attribute is absent.
     */
    private Conf<Boolean> encryptPassword = Holders.simple(true);

    /**
     * Opens every connection. getUser, setUser, getPassword and setPassword act on the object held
     * here, so setters change that object in place rather than replacing it.
     */
    private Conf<Authentication> authentication = Holders.obj(new NormalAuthentication(), Authentication.class);

    /**
     * -1 is the default, and getFetchSize also returns -1 when the holder itself is null.
     */
    private Conf<Integer> fetchSize = Holders.simple(-1);

    private Conf<String> driverSource = Holders.simple("");

    /**
     * A fresh random UUID for each new instance, used as the key for pool lookups in getPoolInfo.
     * Because equals compares it, two separately built objects with the same settings are unequal
     * unless the identity is copied across.
     */
    private Conf<String> identity = Holders.simple(UUID.randomUUID().toString());

    private Conf<Ssh> ssh = Holders.obj(new NormalSsh(), Ssh.class);

    private Conf<Ssl> ssl = Holders.obj(new NormalSsl(), Ssl.class);

    /**
     * Extra driver properties, passed to the dialect's connection test in testConnection.
     */
    private MapConf<Map<String, String>> properties = Holders.map(new HashMap<String, String>(), String.class, String.class);

    /**
     * Snapshot of the settings as they were at the last validation. When equals holds against it,
     * the cached result in invalidException still applies. It is volatile so the unlocked first
     * check in validateSettings sees the latest snapshot.
     */
    private transient volatile JDBCDatabaseConnection validatedVersion = null;

    /**
     * Outcome of the last validation: null after success, otherwise the exception that
     * validateSettings rethrows on each call until a setting changes.
     */
    private transient Exception invalidException = null;

    public JDBCDatabaseConnection() {
    }

    /**
     * Replaces the default authentication with one built from user and password. All other
     * settings keep their field defaults, including a new random identity.
     */
    public JDBCDatabaseConnection(String driver, String url, String user, String password) {
        this.driver.set(driver);
        this.url.set(url);
        this.authentication.set(new NormalAuthentication(user, password));
    }


    /**
     * 获取用户名
     *
     * @return 返回用户名
     */
    public String getUser() {
        return authentication.get().getUsername();
    }


    /**
     * 设置用户名
     *
     * @param user 用户名
     */
    public void setUser(String user) {
        this.authentication.get().setUsername(user);
    }


    /**
     * 获取密码
     *
     * @return 返回密码
     */
    public String getPassword() {
        return this.authentication.get().getPassword();

    }


    /**
     * 设置密码
     *
     * @param password 密码
     */
    public void setPassword(String password) {
        this.authentication.get().setPassword(password);
    }

    /**
     * 返回验证方式
     *
     * @return 当前验证对象
     */
    public Authentication getAuthentication() {
        return authentication.get();
    }


    /**
     * 设置验证对象
     *
     * @param authentication 验证方式
     */
    public void setAuthentication(Authentication authentication) {
        this.authentication.set(authentication);
    }

    /**
     * Returns the database type.
     *
     * @return the database type.
     */
    public String getDatabase() {
        return database.get();
    }

    /**
     * Sets the database type.
     *
     * @param database the new database
     */
    public void setDatabase(String database) {
        this.database.set(database);
    }

    /**
     * 获取catalog
     * @return
     */
    public String getCatalog() {
        String catalogValue = catalog.get();
        // An empty stored catalog falls back to the one parsed from the URL. The stored value
        // stays empty, so equals still sees the empty holder.
        if (StringUtils.isEmpty(catalogValue)) {
            return JDBCUrlParser.getCatalogFromUrl(getURL());
        }
        return catalogValue;
    }

    /**
     * 设置catalog
     * @param catalog
     */
    public void setCatalog(String catalog) {
        // catalog持有对象可能为null，先补上再设值
        if (this.catalog == null) {
            this.catalog = Holders.simple("");
        }
        this.catalog.set(catalog);
    }








    /**
     * 获取schema属性
     *
     * @return schema属性
     */
    public String getSchema() {
        return schema.get();
    }
    /**
     * 设置schema属性
     *
     * @param schema schema属性
     */
    public void setSchema(String schema) {
        this.schema.set(schema);
    }


    public String getDriver() {
        return driver.get();
    }

    public void setDriver(String driver) {
        // Trims the name so stray whitespace from input cannot break class loading in
        // validateSettings. A null driver is stored unchanged.
        if (driver != null) {
            this.driver.set(driver.trim());
        } else {
            this.driver.set(null);
        }
    }

    public String getURL() {
        return url.get();
    }

    @Override
    public String getUrl() {
        return getURL();
    }

    public void setURL(String url) {
        this.url.set(url);
    }

    public String getDriverSource() {
        // A missing holder yields null rather than an empty string.
        if (driverSource == null) {
            return null;
        }
        return driverSource.get();
    }

    public void setDriverSource(String driverSource) {
        // driverSource持有对象可能为null，先补上再设值
        if (this.driverSource == null) {
            this.driverSource = Holders.simple("");
        }
        this.driverSource.set(driverSource);
    }

    public boolean isEncryptPassword() {
        return encryptPassword.get();
    }

    public void setEncryptPassword(boolean encryptPassword) {
        this.encryptPassword.set(encryptPassword);
    }

    public DBCPConnectionPoolAttr getDbcpAttr() {
        return dbcpAttr.get();
    }

    public void setDbcpAttr(DBCPConnectionPoolAttr dbcpAttr) {
        this.dbcpAttr.set(dbcpAttr);
    }

    /**
     * 返回每次从服务器预取的记录数。默认值为-1。
     *
     * @return 每次从服务器预取的记录数。
     */
    public int getFetchSize() {
        return fetchSize != null ? fetchSize.get() : -1;
    }

    /**
     * 设置每次从服务器预取的记录数。默认值为-1。
     *
     * @param fetchSize 每次从服务器预取的记录数。设置为0或非正数，则不会使用
     */
    public void setFetchSize(int fetchSize) {
        this.fetchSize.set(fetchSize);
    }

    /**
     * 取得连接标识符，目前用于在连接池中使连接与数据源关联
     *
     * @return 连接标识符
     */
    public String getIdentity() {
        return identity != null ? identity.get() : null;
    }

    /**
     * 设置连接标识符，目前用于在连接池中使连接与数据源关联
     *
     * @param identity 连接标识符
     */
    public void setIdentity(String identity) {
        this.identity.set(identity);
    }

    public Ssh getSsh() {
        return ssh != null ? ssh.get() : null;
    }

    public void setSsh(Ssh ssh) {
        // Recreates a missing holder before setting, as setSsl and setProperties also do.
        if(this.ssh ==null) {
            this.ssh = Holders.obj(new NormalSsh(), Ssh.class);
        }
        this.ssh.set(ssh);
    }

    public Ssl getSsl() {
        return ssl != null ? ssl.get() : null;
    }

    public void setSsl(Ssl ssl) {
        if(this.ssl ==null) {
            this.ssl = Holders.obj(new NormalSsl(), Ssl.class);
        }
        this.ssl.set(ssl);
    }

    public Map<String, String> getProperties() {
        return properties.get();
    }

    public void setProperties(Map<String, String> properties) {
        if(this.properties ==null) {
            this.properties = Holders.map(new HashMap<>(), String.class, String.class);
        }
        this.properties.set(properties);
    }

    public void addProperty(String key,String value) {
        // Adds one entry to the held map. These entries reach the dialect during testConnection.
        this.properties.put(key, value);
    }

    public void removeProperty(String key) {
        this.properties.remove(key);
    }

    @Override
    public void validateSettings() throws Exception {
        // Double-checked locking: the unlocked check skips validation when settings match the
        // snapshot. The locked re-check stops two threads from validating the same settings twice.
        // Before the first validation the snapshot is null, and equals returns false for null.
        if (!equals(validatedVersion)) {
            synchronized (this) {
                if (!equals(validatedVersion)) {
                    try {
                        String driverClass = null;
                        // The URL may contain template expressions, so the rendered text is what
                        // gets loaded and security-checked.
                        String url = TemplateUtils.renderWithOutException(getURL());
                        try {
                            // url和driver在取值的时候，有可能会有模板，所以在这里render一下
                            ClassLoader classLoader = DataSourceDriverLoaderUtils.getClassLoader(getDriverSource(), getDatabase(), url);
                            driverClass = TemplateUtils.renderWithOutException(getDriver());
                            // The loader chosen from driver source, database type and rendered URL
                            // is used when there is one; otherwise Class.forName uses the default
                            // loading path.
                            if (classLoader != null) {
                                classLoader.loadClass(driverClass);
                            } else {
                                Class.forName(driverClass);
                            }
                        } catch (Exception e) {
                            // Only a ClassNotFoundException whose message names the driver class
                            // becomes DriverClassNotFoundException. Any other failure, such as a
                            // different missing class, is rethrown as it is.
                            if (e instanceof ClassNotFoundException && e.getMessage().contains(driverClass)) {
                                throw new DriverClassNotFoundException(driverClass);
                            } else {
                                throw e;
                            }
                        }
                        FineLoggerFactory.getLogger().debug("[JDBC]{} Driver checked.", getIdentity());

                        // Either checker throwing skips the lines below and leaves its exception
                        // stored as the validation result.
                        JDBCSecurityChecker.checkUrl(url);

                        JDBCSecurityChecker.checkValidationQuery(getDbcpAttr().getValidationQuery());

                        FineLoggerFactory.getLogger().debug("[JDBC]{} Security checked.", getIdentity());

                        invalidException = null;
                    } catch (Exception e) {
                        // The failure is stored instead of thrown so that the finally block still
                        // records the snapshot; it is thrown later, outside the lock.
                        invalidException = e;
                    } finally {
                        try {
                            // The snapshot is taken after success and after failure alike, so a
                            // bad setting is not re-checked until something changes. Clearing its
                            // own cache fields keeps snapshots from chaining back through earlier
                            // ones.
                            validatedVersion = (JDBCDatabaseConnection) clone();
                            validatedVersion.validatedVersion = null;
                            validatedVersion.invalidException = null;
                        } catch (CloneNotSupportedException e) {
                            FineLoggerFactory.getLogger().error(e.getMessage(), e);
                        }
                    }
                }
            }
        }

        // Example: a URL rejected by the checker throws on the first call. Each later call
        // rethrows the same exception without re-checking, until setURL changes the URL and equals
        // against the snapshot turns false.
        if (invalidException != null) {
            throw invalidException;
        }
    }

    /**
     * Validates, opens a connection, records a success metric, then runs the dialect's own test
     * with driver and properties. Any failure records a failure metric, logs a localized message
     * and is rethrown, so a dialect test failure leaves both a success and a failure metric. The
     * connection is closed in finally.
     */
    public void testConnection() throws Exception {
        Connection conn = null;
        try {
            validateSettings();
            conn = createConnectionBySelfProperties();
            DatabaseConnectionMetricHandler.handleSucceededTestConnection(this, conn);
            Dialect dialect = DialectFactory.generateDialect(conn, getDriver(), getDatabase(), getURL());
            dialect.execute(DialectKeyConstants.TEST_CONNECTION_KEY, new DialectTestConnectionParameter(conn, getDriver(), getProperties()));
        } catch (Exception ex) {
            DatabaseConnectionMetricHandler.handleFailedTestConnection(this, null, ex.getMessage());
            FineLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText("Fine-Datasource_Engine_Database_Connection_Failed") + ": " + ex.getMessage());
            throw ex;
        } finally {
            DBUtils.closeConnection(conn);
        }
    }

    @Override
    public ConnectionType getConnectionType() {
        return ConnectionType.JDBC;
    }

    /**
     * Validation runs before the Authentication opens the connection, so a cached invalid state
     * throws here without trying the database.
     */
    public Connection createConnection() throws Exception {
        validateSettings();
        return authentication.get().authenticate(this);
    }

    /**
     * 使用自有属性创建连接
     * @return Connection
     * @throws Exception
     */
    private Connection createConnectionBySelfProperties() throws Exception {
        // Does no validation itself; testConnection and hasSchema call validateSettings just
        // before it.
        return getAuthentication().authenticate(this);
    }

    @Override
    public String feature() {
        // Returns the raw stored URL, without template rendering.
        return url.get();
    }

    /**
     * 转换为JSONObject对象
     *
     * @return JSON对象
     * @throws JSONException 构建JSON出错时抛出
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("driver", this.getDriver());
        jo.put("url", this.getURL());
        // Charset names come from the superclass and are written as empty strings when null; no
        // user or password goes into this object.
        jo.put("originalCharsetName", StringUtils.alwaysNotNull(this.getOriginalCharsetName()));
        jo.put("newCharsetName", StringUtils.alwaysNotNull(this.getNewCharsetName()));
        return jo;
    }

    /**
     * 是否有schema概念
     */
    public boolean hasSchema() {
        // Any failure, whether validation, connecting or the dialect call, is logged and yields
        // false, so false can also mean the check could not run.
        Connection conn = null;
        try {
            validateSettings();
            conn = createConnectionBySelfProperties();
            Dialect dialect = DialectFactory.generateDialect(conn, getDriver(), getDatabase(), getURL());
            return (Boolean) dialect.execute(DialectKeyConstants.CHECK_HAS_SCHEMA_KEY);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.closeConnection(conn);
        }
        return false;
    }

    /**
     * 对象比较
     *
     * @param obj 另一个对象
     * @return 相等则返回true
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof JDBCDatabaseConnection)) {
            return false;
        }

        JDBCDatabaseConnection other = (JDBCDatabaseConnection) obj;
        // Compares holders through ComparatorUtils, after the superclass compares its own state.
        return super.equals(other)
                && ComparatorUtils.equals(driver, other.driver)
                && ComparatorUtils.equals(url, other.url)
                && ComparatorUtils.equals(database, other.database)
                && ComparatorUtils.equals(schema, other.schema)
                && ComparatorUtils.equals(catalog, other.catalog)
                && ComparatorUtils.equals(encryptPassword, other.encryptPassword)
                && ComparatorUtils.equals(dbcpAttr, other.dbcpAttr)
                && ComparatorUtils.equals(authentication, other.authentication)
                && ComparatorUtils.equals(fetchSize, other.fetchSize)
                && ComparatorUtils.equals(identity, other.identity)
                && ComparatorUtils.equals(driverSource, other.driverSource)
                && ComparatorUtils.equals(ssh, other.ssh)
                && ComparatorUtils.equals(ssl, other.ssl)
                && ComparatorUtils.equals(properties, other.properties);
    }
    /**
     * 获取连接池的状态信息
     *
     * @return 连接池的状态信息
     * @throws JSONException
     */
    public PoolInfo getPoolInfo() throws JSONException {
        PoolInfo poolInfo = null;
        try {
            // The pool is looked up by identity; lookup failures are logged and treated like a
            // missing pool.
            poolInfo = MemoryConnection.getConnectionPoolInfo(getIdentity());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // 看不到连接池的话，暂时都弄成空的就行了
        return (poolInfo == null ? emptyConnectionPool(getDbcpAttr()) : poolInfo);
    }

    private static PoolInfo emptyConnectionPool(DBCPConnectionPoolAttr dbcpAttr) throws JSONException {
        // Example: maxActive 50 and maxIdle 10 give PoolInfo(50, 10, 0, 0), with the two remaining
        // counts at zero.
        return new PoolInfo(dbcpAttr.getMaxActive(), dbcpAttr.getMaxIdle(), 0, 0);
    }

    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies holder references, so each holder is replaced below to detach the
        // clone from this object's holders.
        JDBCDatabaseConnection cloned = (JDBCDatabaseConnection) super.clone();

        cloned.driver = (Conf<String>) driver.clone();
        cloned.url = (Conf<String>) url.clone();
        cloned.encryptPassword = (Conf<Boolean>) encryptPassword.clone();
        // Every holder is cloned, also one whose value is null, so the clone shares none.
        cloned.dbcpAttr = (Conf<DBCPConnectionPoolAttr>) this.dbcpAttr.clone();
        cloned.database = (Conf<String>) this.database.clone();
        cloned.schema = (Conf<String>) schema.clone();
        cloned.catalog = (Conf<String>) this.catalog.clone();
        cloned.authentication = (Conf<Authentication>) authentication.clone();
        cloned.identity = (Conf<String>) identity.clone();
        cloned.fetchSize = (Conf<Integer>) fetchSize.clone();
        cloned.driverSource = (Conf<String>) driverSource.clone();
        cloned.ssh = (Conf<Ssh>) ssh.clone();
        cloned.ssl = (Conf<Ssl>) ssl.clone();
        // A null properties holder stays null in the clone.
        if (this.properties != null) {
            cloned.properties = (MapConf<Map<String, String>>) this.properties.clone();
        }

        return cloned;
    }

    public int hashCode() {
        int result = 0;
        // Standard 37-multiplier hash starting from 0. Example: if the driver hashes to 5 and the
        // URL to 7, the result after two steps is 37 * 5 + 7 = 192.
        result = 37 * result + (getDriver() != null ? getDriver().hashCode() : 0);
        result = 37 * result + getURL().hashCode();
        result = 37 * result + (isEncryptPassword() ? 1 : 0);
        result = 37 * result + (getDatabase() != null ? getDatabase().hashCode() : 0);
        result = 37 * result + (getSchema() != null ? getSchema().hashCode() : 0);
        // getCatalog may return the catalog parsed from the URL here, while equals compares the
        // stored holder.
        result = 37 * result + (getCatalog() != null ? getCatalog().hashCode() : 0);
        result = 37 * result + getAuthentication().hashCode();
        // The fetch size is added as is, so the default contributes -1.
        result = 37 * result + getFetchSize();
        result = 37 * result + (getIdentity() != null ? getIdentity().hashCode() : 0);
        result = 37 * result + (getDriverSource() != null ? getDriverSource().hashCode() : 0);
        result = 37 * result + getSsh().hashCode();
        result = 37 * result + getSsl().hashCode();
        result = 37 * result + (getProperties() != null ? getProperties().hashCode() : 0);

        return result;
    }

    /**
     * 返回实例对象的字符串表示
     *
     * @return 该对象的字符串
     */
    public String toString() {
        return "[JDBCDatabase][Driver:" + getDriver() + "][URL:" + getURL() + "]" + authentication.toString();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Only the JDBCDatabaseAttr child node is handled here; the superclass reads the rest. A
        // missing driver or url attribute leaves the current value in place.
        if (reader.isChildNode()) {
            if ("JDBCDatabaseAttr".equals(reader.getTagName())) {
                String tmpVal, authType = null;
                Authentication authentication = null;
                if ((tmpVal = reader.getAttrAsString("driver", null)) != null) {
                    this.setDriver(tmpVal);
                }

                if ((tmpVal = reader.getAttrAsString("url", null)) != null) {
                    this.setURL(tmpVal);
                }

                authType = reader.getAttrAsString("auth", null);

                // The auth attribute names an Authentication class, created through its
                // no-argument constructor. Without it a NormalAuthentication is used, and any
                // loading failure becomes a RuntimeException.
                if (authType == null) {
                    authentication = new NormalAuthentication();
                } else {
                    try {
                        Class type = StableUtils.classForName(authType);
                        authentication = (Authentication) type.newInstance();
                    } catch (ClassNotFoundException e) {
                        throw new RuntimeException(e);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InstantiationException e) {
                        throw new RuntimeException(e);
                    }
                }

                if ((tmpVal = reader.getAttrAsString("user", null)) != null) {
                    authentication.setUsername(tmpVal);
                }
                if ((tmpVal = reader.getAttrAsString("password", null)) != null) {
                    // The stored password is encoded by writeXML through passwordEncode and
                    // decoded back here.
                    authentication.setPassword(CodeUtils.passwordDecode(tmpVal));
                }

                this.setAuthentication(authentication);

                this.setEncryptPassword(reader.getAttrAsBoolean("encryptPassword", true));

                // A fresh pool object is installed before the reader fills it, so the parsed
                // values end up in the held object.
                DBCPConnectionPoolAttr dbcpAttr = new DBCPConnectionPoolAttr();
                this.setDbcpAttr(dbcpAttr);
                reader.readXMLObject(dbcpAttr);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Writes url and driver, then the authentication class name, user and encoded password,
        // then encryptPassword. Pool attributes are nested before the tag is closed.
        writer.startTAG("JDBCDatabaseAttr").attr("url", this.getURL()).attr(
                "driver", this.getDriver());
        Authentication authentication = this.getAuthentication();
        if (authentication != null) {
            writer.attr("auth", authentication.getClass().getName()).attr(
                    "user", authentication.getUsername());
            writer.attr(
                    "password",
                    CodeUtils.passwordEncode(authentication.getPassword()));
        }
        writer.attr("encryptPassword", isEncryptPassword());
        if (this.getDbcpAttr() != null) {
            this.getDbcpAttr().writeXML(writer);
        }
        writer.end();
    }

    @Override
    public List<String> getUrls() {
        // Wraps the raw, unrendered URL in a one-element list; a null URL yields a list holding
        // null.
        return Arrays.stream(new String[]{this.url.get()}).collect(Collectors.toList());
    }
}
