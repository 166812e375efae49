/*
 * Holds the SSL settings of a MongoDB connection, each in its own configuration holder created
 * through Holders.simple with a default of false or an empty string. MongoConnectionProcessor
 * fills it through the setters when building a connection and reads it back through the getters
 * when flattening one.
 */
package com.fr.dp.datasource.connection.mongo;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

/**
 * Each getter returns its holder's current value and each setter replaces it. A new instance reads
 * as SSL off, client auth off, weak certificates off, allowInvalidHostName false, and all paths
 * and the key password empty.
 */
public class MongoSsl extends UniqueKey {
    private final Conf<Boolean> sslEnable = Holders.simple(false);
    private final Conf<Boolean> sslAuth = Holders.simple(false);
    private final Conf<String> sslClientKeyPath = Holders.simple("");
    /**
     * Held exactly as the caller gives it; MongoConnectionProcessor masks it only when writing
     * JSON, never here.
     */
    private final Conf<String> sslClientKeyPassword = Holders.simple("");
    private final Conf<Boolean> sslWeakCertificateEnable = Holders.simple(false);
    private final Conf<String> sslCertificatePath = Holders.simple("");
    private final Conf<String> sslCertificateRevocation = Holders.simple("");
    private final Conf<Boolean> allowInvalidHostName = Holders.simple(false);

    /**
     * The boolean getters unbox the holder value. Every setter takes a primitive, so each holder
     * only ever holds its non-null default or a value set through a setter.
     */
    public boolean sslEnable() {
        return sslEnable.get();
    }

    public boolean sslAuth() {
        return sslAuth.get();
    }

    public String getSslClientKeyPath() {
        return sslClientKeyPath.get();
    }

    public String getSslClientKeyPassword() {
        return sslClientKeyPassword.get();
    }

    public boolean getSslWeakCertificateEnable() {
        return sslWeakCertificateEnable.get();
    }

    public String getSslCertificatePath() {
        return sslCertificatePath.get();
    }

    public String getSslCertificateRevocation() {
        return sslCertificateRevocation.get();
    }

    public boolean getAllowInvalidHostName() {
        return allowInvalidHostName.get();
    }

    public void setSslEnable(boolean sslEnable) {
        this.sslEnable.set(sslEnable);
    }

    public void setSslAuth(boolean sslAuth) {
        this.sslAuth.set(sslAuth);
    }

    public void setSslClientKeyPath(String sslClientKeyPath) {
        this.sslClientKeyPath.set(sslClientKeyPath);
    }

    public void setSslClientKeyPassword(String sslClientKeyPassword) {
        this.sslClientKeyPassword.set(sslClientKeyPassword);
    }

    public void setSslWeakCertificateEnable(boolean sslWeakCertificateEnable) {
        this.sslWeakCertificateEnable.set(sslWeakCertificateEnable);
    }

    public void setSslCertificatePath(String sslCertificatePath) {
        this.sslCertificatePath.set(sslCertificatePath);
    }

    public void setSslCertificateRevocation(String sslCertificateRevocation) {
        this.sslCertificateRevocation.set(sslCertificateRevocation);
    }

    public void setAllowInvalidHostName(boolean allowInvalidHostName) {
        this.allowInvalidHostName.set(allowInvalidHostName);
    }
}
