/*
 * Holds the connection settings of a repository (protocol, host, port, username, password and
 * charset), each in a Conf holder keyed by an identifier that the GetConfig/SetConfig annotations
 * pair with its accessors. The password is stored encrypted through StorageEncryptors: setPassword
 * encrypts it, getPassword decrypts it, and the raw accessors move the stored form unchanged.
 * update copies every setting from the config that ResourceModuleContext resolves for this
 * identity and another id, and clone gives the copy its own holders.
 */
package com.fr.io.config;

import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.context.info.GetConfig;
import com.fr.io.context.info.SetConfig;
import com.fr.security.encryption.storage.StorageEncryptors;
import com.fr.stable.StringUtils;

public class CommonRepoConfig extends RepositoryConfig {
    private static final String PROTOCOL = "protocol";
    private static final String HOST = "host";
    private static final String PORT = "port";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String CHARSET = "charset";
    @Identifier(PROTOCOL)
    private Conf<String> protocol = Holders.simple("");
    @Identifier(HOST)
    private Conf<String> host = Holders.simple("");
    @Identifier(PORT)
    private Conf<Integer> port = Holders.simple(0);
    @Identifier(USERNAME)
    private Conf<String> username = Holders.simple("");
    @Identifier(PASSWORD)
    private Conf<String> password = Holders.simple("");
    @Identifier(CHARSET)
    private Conf<String> charset = Holders.simple("");

    /**
     * The identity also becomes the initial protocol, so a config built this way reports its
     * identity as protocol until setProtocol changes it.
     */
    public CommonRepoConfig(String identity) {
        super(identity);
        setProtocol(identity);
    }

    public CommonRepoConfig() {
    }

    @GetConfig(PROTOCOL)
    public String getProtocol() {
        return protocol.get();
    }

    @SetConfig(PROTOCOL)
    public void setProtocol(String protocol) {
        this.protocol.set(protocol);
    }

    @GetConfig(HOST)
    public String getHost() {
        return host.get();
    }

    @SetConfig(HOST)
    public void setHost(String host) {
        this.host.set(host);
    }

    @GetConfig(PORT)
    public int getPort() {
        return port.get();
    }

    @SetConfig(PORT)
    public void setPort(int port) {
        this.port.set(port);
    }

    @GetConfig(USERNAME)
    public String getUsername() {
        return username.get();
    }

    @SetConfig(USERNAME)
    public void setUsername(String username) {
        this.username.set(username);
    }

    /**
     * An empty stored value yields null rather than a decrypt attempt, so callers must handle null
     * when no password was set.
     */
    @GetConfig(PASSWORD)
    public String getPassword() {
        if (StringUtils.isEmpty(password.get())) {
            return null;
        }
        return StorageEncryptors.getInstance().decrypt(password.get());
    }

    @SetConfig(PASSWORD)
    public void setPassword(String password) {
        this.password.set(StorageEncryptors.getInstance().encrypt(password));
    }

    /**
     * Returns the stored, encrypted form; pair it with setRawPassword to copy a password between
     * configs without decrypting it.
     */
    public String getRawPassword() {
        return password.get();
    }

    public void setRawPassword(String password) {
        this.password.set(password);
    }

    /**
     * An unset or empty charset reads as "UTF-8", while the holder itself keeps the empty value.
     */
    @GetConfig(CHARSET)
    public String getCharset() {
        String charset = this.charset.get();
        if (StringUtils.isEmpty(charset)) {
            return "UTF-8";
        }
        return charset;
    }

    @SetConfig(CHARSET)
    public void setCharset(String charset) {
        this.charset.set(charset);
    }

    /**
     * Each holder field is replaced with a clone of this object's holder, so the copy and the
     * original do not refer to the same Conf instances.
     */
    @Override
    public CommonRepoConfig clone() throws CloneNotSupportedException {
        CommonRepoConfig clone = (CommonRepoConfig) super.clone();
        clone.host = (Conf<String>) this.host.clone();
        clone.port = (Conf<Integer>) this.port.clone();
        clone.username = (Conf<String>) this.username.clone();
        clone.password = (Conf<String>) this.password.clone();
        clone.charset = (Conf<String>) this.charset.clone();
        clone.protocol = (Conf<String>) this.protocol.clone();
        return clone;
    }

    @Override
    public void update(String anotherId) {
        CommonRepoConfig config = (CommonRepoConfig) ResourceModuleContext.getRepoConfig(this.getIdentity(), anotherId);
        if (config != null) {
            setHost(config.getHost());
            setPort(config.getPort());
            setUsername(config.getUsername());
            setRawPassword(config.getRawPassword());
            setCharset(config.getCharset());
            setProtocol(config.getProtocol());
        }
    }
}
