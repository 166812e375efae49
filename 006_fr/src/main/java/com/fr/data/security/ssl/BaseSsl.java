/*
 * Keeps the shared SSL settings in config holders: an on/off switch and the client certificate,
 * client private key and CA certificate. Subclasses report which kind of SSL they are through
 * getSslType. equals requires the same runtime class and all four values equal, and hashCode
 * combines the same four. clone gives the copy its own cloned holders. The values are stored as
 * text only; nothing here opens the files.
 */
package com.fr.data.security.ssl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;

/**
 * SSL设置的公共部分：证书和私钥文件（证书目录下的相对路径）
 */
public abstract class BaseSsl extends UniqueKey implements Ssl {

    private static final long serialVersionUID = 2118419735125431337L;

    /**
     * SSL is off by default; the three file settings start empty.
     */
    private Conf<Boolean> usingSsl = Holders.simple(false);
    private Conf<String> clientCertificate = Holders.simple(StringUtils.EMPTY);
    private Conf<String> clientPrivateKey = Holders.simple(StringUtils.EMPTY);
    private Conf<String> caCertificate = Holders.simple(StringUtils.EMPTY);

    @Override
    public boolean isUsingSsl() {
        return usingSsl.get();
    }

    public void setUsingSsl(boolean usingSsl) {
        this.usingSsl.set(usingSsl);
    }

    public String getClientCertificate() {
        return clientCertificate.get();
    }

    public void setClientCertificate(String clientCertificate) {
        this.clientCertificate.set(clientCertificate);
    }

    public String getClientPrivateKey() {
        return clientPrivateKey.get();
    }

    public void setClientPrivateKey(String clientPrivateKey) {
        this.clientPrivateKey.set(clientPrivateKey);
    }

    public String getCaCertificate() {
        return caCertificate.get();
    }

    public void setCaCertificate(String caCertificate) {
        this.caCertificate.set(caCertificate);
    }

    @Override
    public boolean equals(Object o) {
        // The same-class check lets NormalSsl cast o once super.equals has returned true.
        if (!(o instanceof BaseSsl) || o.getClass() != getClass()) {
            return false;
        }
        BaseSsl other = (BaseSsl) o;
        return isUsingSsl() == other.isUsingSsl()
                && ComparatorUtils.equals(getClientCertificate(), other.getClientCertificate())
                && ComparatorUtils.equals(getClientPrivateKey(), other.getClientPrivateKey())
                && ComparatorUtils.equals(getCaCertificate(), other.getCaCertificate());
    }

    @Override
    public int hashCode() {
        // Hashes the same four values that equals compares; null strings go through alwaysNotNull
        // before hashCode is called on them.
        int result = isUsingSsl() ? 1 : 0;
        result = 31 * result + StringUtils.alwaysNotNull(getClientCertificate()).hashCode();
        result = 31 * result + StringUtils.alwaysNotNull(getClientPrivateKey()).hashCode();
        return 31 * result + StringUtils.alwaysNotNull(getCaCertificate()).hashCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // Each holder is replaced with its clone, so the copy does not share holder objects with
        // this one.
        BaseSsl cloned = (BaseSsl) super.clone();
        cloned.usingSsl = (Conf<Boolean>) usingSsl.clone();
        cloned.clientCertificate = (Conf<String>) clientCertificate.clone();
        cloned.clientPrivateKey = (Conf<String>) clientPrivateKey.clone();
        cloned.caCertificate = (Conf<String>) caCertificate.clone();
        return cloned;
    }
}
