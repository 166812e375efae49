/*
 * Kerberos authentication that stores a principal, a keytab path and a JAAS flag. Before taking
 * the lock, it runs compatibility processing, copies the shared keytab and krb5 files in cluster
 * mode and writes a jaas.conf for databases that need one. It then takes the exclusive write side
 * of the lock shared with plain Authentication and logs in through KerberosAuths under the
 * driver's context class loader. Finally it restores the original loader and builds a pooled
 * connection without user or password.
 */
package com.fr.data.auth.kerberos;

import com.fr.cbb.dialect.datasource.prop.ConnectionProperties;
import com.fr.cluster.ClusterBridge;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.auth.Authentication;
import com.fr.data.auth.AuthenticationType;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.manager.DBType;
import com.fr.data.manager.DatabaseTypeManager;
import com.fr.data.pool.MemoryConnection;
import com.fr.general.IOUtils;
import com.fr.io.utils.MD5Calculator;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.AssistUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.fun.impl.DataSourceDriverLoaderUtils;

import java.io.InputStream;
import java.sql.Connection;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class KerberosAuthentication extends Authentication {
    /**
     * Read once at class load; selects the IBM JAAS template when the java.vendor property
     * contains IBM.
     */
    private static final boolean isIbmJDK = System.getProperty("java.vendor").contains("IBM");
    private static final String SEPARATOR = "/";
    private static final String SEPARATOR_BACKSLASH = "\\";
    public static final String KEYTAB = "keytabPath";
    public static final String KRB5 = "krb5ConfPath";
    public static final String KEYTAB_PATH = "kerberos.keytab";
    public static final String KRB5_PATH = "krb5.conf";
    public static final String JAAS_CONF = "jaas.conf";
    private static final long serialVersionUID = 3355057290687258818L;
    /**
     * Stored in Conf holders like the base fields; empty strings and false are the defaults left
     * by the no-argument constructor.
     */
    private Conf<String> principal = Holders.simple("");
    private Conf<String> keyPath = Holders.simple("");
    private Conf<Boolean> useJaas = Holders.simple(false);

    /**
     * Only databases whose type is in this set, here IMPALA and FUSION_INSIGHT_HD, get a jaas.conf
     * written by generateJaasConf.
     */
    private static final HashSet<DBType> needJaasConfDatabases = new HashSet<>();

    static {
        needJaasConfDatabases.add(DBType.IMPALA);
        needJaasConfDatabases.add(DBType.FUSION_INSIGHT_HD);
    }

    //IBM JDK识别的jaas.conf和OracleJDK有区别
    private static final String DEFAULT_JAAS_CONF_TEMPLATE ="Client {\n" +
            " com.sun.security.auth.module.Krb5LoginModule required\n" +
            " useKeyTab=true\n" +
            " useTicketCache=false\n" +
            " doNotPrompt=true\n" +
            " storeKey=true\n" +
            " refreshKrb5Config=true\n" +
            " keyTab=\"%s\"\n" +
            " principal=\"%s\";\n" +
            " };";
    /**
     * Both templates take two %s arguments, keytab path then principal, filled by String.format in
     * generateJaasConf.
     */
    private static final String IBM_JAAS_CONF_TEMPALTE = "Client {\n" +
            " com.ibm.security.auth.module.Krb5LoginModule required\n" +
            " credsType=both\n" +
            " useKeytab=\"%s\"\n" +
            " principal=\"%s\";\n" +
            " };";
    /**
     * Write side of the static lock in Authentication, so a Kerberos login excludes every other
     * Kerberos login and every plain authentication holding the read side.
     */
    protected static final ReentrantReadWriteLock.WriteLock exclusiveLock = lock.writeLock();


    public KerberosAuthentication(String principal, String keyPath) {
        this(principal, keyPath, false);
    }

    public KerberosAuthentication(String principal, String keyPath, boolean useJaas) {
        this.setPrincipal(principal);
        this.setKeyPath(keyPath);
        this.setUseJaas(useJaas);
    }

    public KerberosAuthentication() {
    }

    /**
     * 使用该方式鉴权时，所有创建、获取连接都需要调用此方法
     *
     * @param connection 待鉴权连接
     */
    public Connection authenticate(JDBCDatabaseConnection connection) throws Exception {
        // These steps run before the lock is acquired, so two threads can prepare files at the
        // same time.
        KerberosUtils.compatibilityProcess(this);
        prepareConfigurations();
        generateJaasConf(connection);
        try {
            exclusiveLock.lock();
            // The context class loader is switched for the driver only during the login and
            // restored in finally, even when KerberosAuths throws.
            ClassLoader originContextClassLoader = Thread.currentThread().getContextClassLoader();
            String driverSource = this.renderAttribute(connection.getDriverSource());
            String database = this.renderAttribute(connection.getDatabase());
            String url = this.renderAttribute(connection.getURL());
            DataSourceDriverLoaderUtils.handleContextClassLoader(driverSource, database, url, originContextClassLoader);
            try {
                KerberosAuths.authenticate(this.getPrincipal(), this.getKeyPath(), this.getUseJaas());
            } finally {
                Thread.currentThread().setContextClassLoader(originContextClassLoader);
            }
            try {
                // Unlike the base class, no user or password is passed to the builder.
                return MemoryConnection.create(
                        ConnectionProperties.newBuilder()
                                .driverSource(this.renderAttribute(connection.getDriverSource()))
                                .databaseType(this.renderAttribute(connection.getDatabase()))
                                .driverClassName(this.renderAttribute(connection.getDriver()))
                                .url(this.renderAttribute(connection.getURL()))
                                .schema(this.renderAttribute(connection.getSchema()))
                                .dbcpAttr(connection.getDbcpAttr())
                                .identity(connection.getIdentity())
                                .ssh(connection.getSsh())
                                .ssl(connection.getSsl())
                                .build()
                );
            } catch (Exception ex) {
                FineLoggerFactory.getLogger()
                        .error(InterProviderFactory.getProvider().getLocText("Fine-Datasource_Can_Not_Create_Connection") + ": " + ex.getMessage());
                throw ex;
            }
        } finally {
            exclusiveLock.unlock();
        }
    }

    //1. 这里同步的krb5.conf可能不一定生效
    //2.1 当Java代码修改keytab和krb5.conf文件内容，但是没有修改文件的路径时，相同的文件路径相当于没有修改配置
    //2.2 认证源码中Configuration.setConfiguration的调用并不是每次都刷新
    //2.3 因此当同步文件内容，但没有修改配置时，不会重新刷新配置，这就导致krb5.conf的配置修改并不会生效
    private void prepareConfigurations() {
        // Outside cluster mode the local files are used without synchronisation.
        if (ClusterBridge.isClusterMode()) {
            synchronizeFile(this.getKeyPath());
            synchronizeFile(this.getKrb5Path());
        }
    }

    /**
     * 配置同步
     *
     * @param path 相对路径
     * @return 同步前是否有更新
     */
    private boolean synchronizeFile(String path) {
        // Reads the copy under resources and the local copy at the same relative path, compares
        // their MD5 digests and overwrites the local file only when they differ. For example,
        // keyPath a/kerberos.keytab is compared with resources/a/kerberos.keytab.
        String sharedPath = StableUtils.pathJoin("resources", path);
        byte[] data = ResourceIOUtils.readBytes(sharedPath);
        boolean needSynchronized = !MD5Calculator.calculateMD5(data).equals(MD5Calculator.calculateMD5(ResourceIOUtils.readBytes(path)));
        if (needSynchronized) {
            ResourceIOUtils.write(path, data);
        }
        return needSynchronized;
    }

    private void generateJaasConf(JDBCDatabaseConnection connection) {
        String jaasConfPath = getJaasConfPath(this.getKeyPath());
        if(isNeedJaasConf(connection)) {
            InputStream in = ResourceIOUtils.read(jaasConfPath);
            try {
                //判断是否是首次配置
                if (in == null) {
                    // The absolute keytab path and the principal fill the template chosen by the
                    // JDK vendor check.
                    String keytabPath = KerberosUtils.getKeytabAbsolutePath(this.getKeyPath(), this.getPrincipal());
                    String principal = this.getPrincipal();
                    String jaasConf = isIbmJDK ?
                            String.format(IBM_JAAS_CONF_TEMPALTE, keytabPath, principal) :
                            String.format(DEFAULT_JAAS_CONF_TEMPLATE, keytabPath, principal);
                    ResourceIOUtils.write(jaasConfPath, jaasConf);
                }
            } finally {
                IOUtils.close(in);
            }
        }
    }

    private boolean isNeedJaasConf(JDBCDatabaseConnection connection) {
        return needJaasConfDatabases.contains(DatabaseTypeManager.getInstance().getDatabaseType(connection));
    }

    /**
     * 和krb5.conf同一文件夹
     * @param keytabPath keytab相对路径
     * @return jaas.conf路径
     */
    private String getJaasConfPath(String keytabPath) {
        // jaas.conf goes in the parent folder of the krb5 path derived from the keytab path and
        // principal.
        String previousDir = ResourceIOUtils.getParent(KerberosUtils.getKrb5Path(keytabPath, this.getPrincipal()));
        return StableUtils.pathJoin(previousDir, JAAS_CONF);
    }

    /**
     * 获取鉴权方式
     *
     * @return com.fr.data.auth.AuthenticationType
     */
    @Override
    public AuthenticationType type() {
        return AuthenticationType.KERBEROS;
    }


    /**
     * 主体
     *
     * @return String
     */
    public String getPrincipal() {
        return principal.get();
    }

    /**
     * 秘钥路径
     *
     * @return String
     */
    public String getKeyPath() {
        return keyPath.get();
    }

    /**
     * 主体
     *
     * @param principal String
     */
    public void setPrincipal(String principal) {
        this.principal.set(principal);
    }

    /**
     * 秘钥路径
     *
     * @param keyPath String
     */
    public void setKeyPath(String keyPath) {
        this.keyPath.set(keyPath);
    }

    /**
     * 是否使用Jaas认证
     * @return true/false
     */
    public boolean getUseJaas() {
        return useJaas.get();
    }

    /**
     * 设置Jaas认证
     * @param useJaas 是否使用Jaas认证
     */
    public void setUseJaas(boolean useJaas) {
        this.useJaas.set(useJaas);
    }

    /**
     * Derived by KerberosUtils from the key path and principal; the same derivation locates
     * jaas.conf.
     */
    public String getKrb5Path() {
        return KerberosUtils.getKrb5Path(this.getKeyPath(), this.getPrincipal());
    }

    @Override
    public int hashCode() {
        // Adds the base hash of user name and password to a hash of the Kerberos fields, matching
        // equals, which requires both parts to agree.
        return super.hashCode() + AssistUtils.hashCode(this.getPrincipal(), this.getKeyPath(), this.getUseJaas());
    }

    @Override
    public boolean equals(Object obj) {
        // Requires another KerberosAuthentication with equal principal, key path and JAAS flag,
        // then also the base check on user name and decrypted password.
        return obj instanceof KerberosAuthentication
                &&
                AssistUtils.equals((((KerberosAuthentication) obj).getPrincipal()), this.getPrincipal())
                && AssistUtils.equals((((KerberosAuthentication) obj).getKeyPath()), this.getKeyPath())
                && AssistUtils.equals(((KerberosAuthentication) obj).getUseJaas(), this.getUseJaas())
                && super.equals(obj);
    }
}
