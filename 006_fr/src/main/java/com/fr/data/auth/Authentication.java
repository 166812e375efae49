/*
 * Base for database authentication that holds a user name and a password stored as ciphertext. The
 * decrypted password is cached in a non-serialised field, so decryption runs at most once until
 * the ciphertext changes. authenticate renders the connection's attributes and builds a pooled
 * connection from them while holding the read side of a lock shared by all instances; subclasses
 * can take that lock exclusively through its write side. Equality and hashing compare the user
 * name and the decrypted password.
 */
package com.fr.data.auth;

import com.fr.base.TemplateUtils;
import com.fr.cbb.dialect.datasource.prop.ConnectionProperties;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.pool.MemoryConnection;
import com.fr.general.ComparatorUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.security.SecurityToolbox;
import com.fr.security.encryption.EncryptionTransferFactory;
import com.fr.security.encryption.storage.StorageEncryptors;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class Authentication extends UniqueKey {

    private static final long serialVersionUID = -273479641628208443L;

    private Conf<String> username = Holders.simple(StringUtils.EMPTY);
    private Conf<String> password = Holders.simple(StringUtils.EMPTY);
    private transient String clearText = null;  //明文不序列化
    private static final String JAVA_SECURITY_AUTH_LOGIN_CONFIG_KEY = "java.security.auth.login.config";
    /**
     * Static, so every Authentication subclass shares one lock. Plain logins hold the read side
     * and can run together, while a holder of the write side excludes them all.
     */
    protected static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public Authentication(String username, String password) {
        this.username.set(username);
        this.password.set(StorageEncryptors.getInstance().encrypt(password));
        this.clearText = password;
    }

    public Authentication() {
    }

    /**
     * 鉴权方式
     *
     * @return com.fr.data.auth.AuthenticationType
     */
    public abstract AuthenticationType type();

    /**
     * 鉴权连接
     * 注意：鉴权连接和创建连接是两个步骤，鉴权不改变创建连接的属性值
     *
     * @param connection 待鉴权连接
     * @return java.sql.Connection 返回的待池化连接
     */
    public Connection authenticate(JDBCDatabaseConnection connection) throws Exception {
        //清除之前Kerberos鉴权设置的jaas配置
        lock.readLock().lock();
        try {
            // Cleared under the read lock, so this cannot happen while the write lock is held.
            System.clearProperty(JAVA_SECURITY_AUTH_LOGIN_CONFIG_KEY);
            // User and password are read from the connection's own Authentication, not from this
            // instance, and each string attribute passes through renderAttribute first.
            return MemoryConnection.create(
                ConnectionProperties.newBuilder()
                    .driverSource(this.renderAttribute(connection.getDriverSource()))
                    .databaseType(this.renderAttribute(connection.getDatabase()))
                    .driverClassName(this.renderAttribute(connection.getDriver()))
                    .url(this.renderAttribute(connection.getURL()))
                    .schema(this.renderAttribute(connection.getSchema()))
                    .user(this.renderAttribute(connection.getAuthentication().getUsername()))
                    .password(this.renderAttribute(connection.getAuthentication().getPassword()))
                    .dbcpAttr(connection.getDbcpAttr())
                    .identity(connection.getIdentity())
                    .ssh(connection.getSsh())
                    .ssl(connection.getSsl())
                    .build()
            );
        } catch (Exception ex) {
            FineLoggerFactory.getLogger()
                .error(InterProviderFactory.getProvider().getLocText("Fine-Datasource_Can_Not_Create_Connection") + ": " + ex.getMessage());
            // The failure is logged with the localized message and rethrown unchanged; the finally
            // block still releases the read lock.
            throw ex;
        } finally {
            lock.readLock().unlock();
        }
    }

    public String renderAttribute(String attribute) {
        return TemplateUtils.renderWithOutException(attribute);
    }


    /**
     * 用户名
     *
     * @return String
     */
    public String getUsername() {
        return username.get();
    }

    /**
     * 密码
     *
     * @return String
     */
    public String getPassword() {
        // Returns the cached plaintext when present. A blank stored value is cached and returned
        // as is, without decryption.
        if (clearText != null) {
            return clearText;
        }
        String pass = this.password.get();
        if (StringUtils.isBlank(pass)) {
            clearText = pass;
            return pass;
        }
        // Otherwise the stored ciphertext is decrypted through the storage transfer, with
        // SecurityToolbox.decrypt as its handler, and the result is cached.
        clearText = EncryptionTransferFactory.getStorageTransferWithHandler(info -> SecurityToolbox.decrypt(pass)).decrypt(pass);

        return clearText;
    }

    /**
     * 用户名
     *
     * @param username String
     */
    public void setUsername(String username) {
        this.username.set(username);
    }

    /**
     * 密码
     *
     * @param password String
     */
    public void setPassword(String password) {
        // Compares with the current decrypted password, so setting the same value keeps the
        // existing ciphertext and skips encryption.
        if (!ComparatorUtils.equals(password, getPassword())) {
            String cipherText = EncryptionTransferFactory.getStorageTransferWithHandler(info -> SecurityToolbox.encrypt(password)).encrypt(password);
            this.password.set(cipherText);
            this.clearText = password;
        }
    }

    /**
     * 获取密文
     *
     * @return java.lang.String
     */
    public String getCipherText() {
        return password.get();
    }

    /**
     * 设置密文
     *
     * @param cipherText 密文
     */
    public void setCipherText(String cipherText) {
        this.password.set(cipherText);
        // Dropping the cache makes the next getPassword decrypt the new ciphertext.
        this.clearText = null;
    }

    public Object clone() throws CloneNotSupportedException {
        Authentication authentication = (Authentication) super.clone();
        // The Conf holders are cloned so the copy does not share them with the original, and the
        // cache is refilled from the copy's own ciphertext.
        authentication.username = (Conf<String>) username.clone();
        authentication.password = (Conf<String>) password.clone();
        authentication.clearText = authentication.getPassword();
        return authentication;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Authentication)) {
            return false;
        } else {
            Authentication other = (Authentication) obj;
            // Passwords are compared in plaintext, so two objects holding different ciphertexts of
            // the same password are equal; hashCode uses the same two values to stay consistent.
            return AssistUtils.equals(this.getUsername(), other.getUsername()) && AssistUtils.equals(this.getPassword(), other.getPassword());
        }
    }

    public int hashCode() {
        return AssistUtils.hashCode(this.getUsername(), this.getPassword());
    }
}
