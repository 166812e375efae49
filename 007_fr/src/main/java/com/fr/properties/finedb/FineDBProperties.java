/*
 * Holds the connection settings for the built-in configuration database. get reads the stored
 * profile lazily through a DBPropertiesProvider, which is local by default and can be replaced
 * with setProvider. When the stored option has a password key, get decrypts it; when nothing
 * usable is stored, it falls back to an embedded HSQLDB option. Callers always receive copies of
 * the cached option. save encrypts the option and writes it through the provider, then caches it,
 * and clear drops the cache so the next get reads again.
 */
package com.fr.properties.finedb;

import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.fun.DBPropertiesProvider;
import com.fr.workspace.WorkContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FineDBProperties {

    private static final String PROPERTY_NAME = "db.properties";
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static FineDBProperties instance = null;
    private DBPropertiesProvider provider;
    /**
     * The cached option stays null until the first local get, and clear resets it to null.
     */
    private DBOption option = null;
    /**
     * True while nothing is cached or the cache holds the built-in default; a successful stored
     * read or a save sets it to false.
     */
    private boolean usingDefaultOption = true;

    /**
     * Every call takes the class lock, even after the instance exists.
     */
    public static FineDBProperties getInstance() {
        synchronized (FineDBProperties.class) {
            if (instance == null) {
                instance = new FineDBProperties();
            }
            return instance;
        }
    }

    private FineDBProperties() {
        init();
    }

    public DBPropertiesProvider getProvider() {
        return provider;
    }

    public void setProvider(DBPropertiesProvider provider) {
        this.provider = provider;
    }

    private void init() {
        // 默认用本地实现
        provider = new LocalDBPropertiesProvider();
    }

    /**
     * Only works in a local workspace. For example, empty provider content makes readFromStream
     * return null, so the built-in default is cached and usingDefaultOption becomes true. The
     * default option is not written back to the provider.
     */
    public synchronized DBOption get() {
        if (WorkContext.getCurrent().isLocal()) {
            if (option == null) {
                // First of all, we read the configuration from a configuration file. 
                option = readFromStream();
                // If the configuration file does not exist, it is necessary to have a built-in default database for use.
                if (option == null) {
                    usingDefaultOption = true;
                    option = getDefault();
                } else {
                    usingDefaultOption = false;
                }
            }
            // A copy is returned so that edits made by callers never change the cached option.
            return option.copy();
        }
        // In a remote environment, this class can not provide the option.
        throw new UnsupportedOperationException("Unable to obtain finedb in remote environment.");
    }

    /**
     * A null option is ignored. If provider.save throws, the cache and the flag are left unchanged
     * because they are updated only afterward.
     */
    public synchronized void save(DBOption option) throws Exception {
        if (option != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // 用DBPropertyCipher加密 encode hibernate.connection.password属性
            option.write(bos, DBPropertyCipher.getInstance());
            provider.save(bos.toByteArray());
            // Caches a copy so that later edits by the caller do not leak into the cache.
            this.option = option.copy();
            usingDefaultOption = false;
        }
    }

    public boolean isUsingDefaultOption() {
        return usingDefaultOption;
    }

    /**
     * 刷新密码：加密需要刷新密钥的情况
     *
     * @throws Exception 异常
     */
    public void refreshPassword() throws Exception {
        if (option == null) {
            return;
        }
        if (option.getProperties().containsKey("hibernate.connection.password")) {
            save(option);
        }
    }

    /**
     * Returns null when there is no provider, when the content is null or empty, or when anything
     * throws; a throw is logged.
     */
    private DBOption readFromStream() {
        if (provider != null) {
            try {
                byte[] content = provider.get();
                if (content == null || content.length <= 0) {
                    return null;
                }
                return readFromBytes(content);
            } catch (Throwable t) {
                FineLoggerFactory.getLogger().error(t.getMessage(), t);
                return null;
            }
        }
        return null;
    }

    /**
     * A parse failure returns null without logging, which makes get fall back to the default.
     */
    private DBOption readFromBytes(byte[] content) {
        InputStream stream = null;
        try {
            stream = new ByteArrayInputStream(content);

            // The same stream is passed on, so the cipher-aware read continues from wherever the
            // plain read left the stream.
            return tryDecryptDBOption(new DBOption().read(stream), stream);
        } catch (Exception e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The cipher-aware read is attempted only when the plain read produced a password key.
     */
    private DBOption tryDecryptDBOption(DBOption option, InputStream stream) throws IOException {
        if (option != null && option.getProperties().containsKey("hibernate.connection.password")) {
            return option.read(stream, DBPropertyCipher.getInstance());
        }
        return option;
    }

    private DBOption getDefault() {
        String path = WorkContext.getCurrent().getPath();
        String basePath = "embed";
        String jdbcUrl = "jdbc:hsqldb:file://" + path + "/" + basePath + "/finedb/db;hsqldb.tx=mvcc";
        DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr();
        return new DBOption()
                .dialectClass("com.fr.third.org.hibernate.dialect.HSQLDialect")
                .driverClass("com.fr.third.org.hsqldb.jdbcDriver")
                .url(jdbcUrl).username("sa")
                .addRawProperty("default_schema", "PUBLIC")
                // druid 数据库连接池参数
                .addRawProperty("hibernate.connection.provider_class", "com.fr.config.FineDBDruidConnectionProvider")
                .addRawProperty("initialSize", attr.getInitialSize())
                .addRawProperty("maxActive", attr.getMaxActive())
                .addRawProperty("minIdle", attr.getMinIdle())
                // FineDBProperties维护
                .addRawProperty("maxWait", 500000)
                .addRawProperty("validationQuery", attr.getValidationQuery())
                .addRawProperty("testOnBorrow", attr.isTestOnBorrow())
                .addRawProperty("testOnReturn", attr.isTestOnReturn())
                .addRawProperty("testWhileIdle", attr.isTestWhileIdle())
                .addRawProperty("timeBetweenEvictionRunsMillis", attr.getTimeBetweenEvictionRunsMillis())
                .addRawProperty("numTestsPerEvictionRun", attr.getNumTestsPerEvictionRun())
                .addRawProperty("minEvictableIdleTimeMillis", attr.getMinEvictableIdleTimeMillis());
    }

    /**
     * After this call, the next get reads from the provider again, or falls back to the default.
     */
    public synchronized void clear() {
        option = null;
        usingDefaultOption = true;
    }
}
