/*
 * SSH tunnel that authenticates with a private key file. prepare adds the key at privateKeyPath to
 * the JSch client, using the inherited secret as its passphrase when one is set, and authenticate
 * leaves the session as it is. The key path is added to equals, hashCode and clone.
 */
package com.fr.data.security.ssh.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.security.ssh.BaseSsh;
import com.fr.data.security.ssh.SshType;
import com.fr.general.ComparatorUtils;
import com.fr.ssh.jsch.JSch;
import com.fr.ssh.jsch.JSchException;
import com.fr.ssh.jsch.Session;
import com.fr.stable.StringUtils;

/**
 * 私钥认证的SSH隧道；密钥口令放在secret中
 */
public class KeyVerifySsh extends BaseSsh {

    private static final long serialVersionUID = -1858283740526520381L;

    /**
     * Handed to JSch exactly as stored; empty by default.
     */
    private Conf<String> privateKeyPath = Holders.simple(StringUtils.EMPTY);

    public String getPrivateKeyPath() {
        return privateKeyPath.get();
    }

    public void setPrivateKeyPath(String privateKeyPath) {
        this.privateKeyPath.set(privateKeyPath);
    }

    @Override
    public SshType getSshType() {
        return SshType.KEY;
    }

    @Override
    protected void prepare(JSch jsch) throws JSchException {
        // An empty secret means the key is added with no passphrase; otherwise the secret is
        // passed as the passphrase.
        if (StringUtils.isEmpty(getSecret())) {
            jsch.addIdentity(getPrivateKeyPath());
        } else {
            jsch.addIdentity(getPrivateKeyPath(), getSecret());
        }
    }

    @Override
    protected void authenticate(Session session) {
        // the identity added in prepare is used
    }

    @Override
    public boolean equals(Object o) {
        // The cast cannot fail, because super.equals has already required the same class, and &&
        // stops before the cast when it has not.
        return super.equals(o) && ComparatorUtils.equals(getPrivateKeyPath(), ((KeyVerifySsh) o).getPrivateKeyPath());
    }

    @Override
    public int hashCode() {
        // Folds the key path into the parent's hash in the same 31-multiplier style.
        return 31 * super.hashCode() + StringUtils.alwaysNotNull(getPrivateKeyPath()).hashCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // The key path holder is replaced too, so the copy does not share it.
        KeyVerifySsh cloned = (KeyVerifySsh) super.clone();
        cloned.privateKeyPath = (Conf<String>) privateKeyPath.clone();
        return cloned;
    }
}
