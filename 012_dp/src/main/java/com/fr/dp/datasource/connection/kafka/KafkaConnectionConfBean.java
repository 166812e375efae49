/*
 * Carries a Kafka connection's settings between the connection pages and the rest of the program:
 * the server list, the encoding, two fetch settings, extra client properties, an authentication
 * type and the credential fields. Every field is read and written as it stands, with no checks or
 * defaults, so a field never set stays null, or 0 for the two int fields.
 */
package com.fr.dp.datasource.connection.kafka;

import com.fr.dp.kafka.KafkaAuthType;

import java.util.Map;

/**
 * A Kafka connection as the connection pages send and show it.
 */
public class KafkaConnectionConfBean {

    private String kafkaServices;

    private String encoding;

    private int minBytes;

    private int maxWaitMs;

    /**
     * The setter stores the caller's map itself rather than a copy, and the getter returns that
     * same map, so later changes made through either reference show up in this bean.
     */
    private Map<String, String> properties;

    /**
     * The credential fields below match by name the fields of the authentication classes: user and
     * password those of NormalAuthentication, principal and keyPath those of
     * KerberosAuthentication.
     */
    private KafkaAuthType authType;

    private String user;

    private String password;

    private String principal;

    private String keyPath;

    private String krb5Path;

    public String getKafkaServices() {
        return kafkaServices;
    }

    public void setKafkaServices(String kafkaServices) {
        this.kafkaServices = kafkaServices;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public int getMinBytes() {
        return minBytes;
    }

    public void setMinBytes(int minBytes) {
        this.minBytes = minBytes;
    }

    public int getMaxWaitMs() {
        return maxWaitMs;
    }

    public void setMaxWaitMs(int maxWaitMs) {
        this.maxWaitMs = maxWaitMs;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public KafkaAuthType getAuthType() {
        return authType;
    }

    public void setAuthType(KafkaAuthType authType) {
        this.authType = authType;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    public String getKrb5Path() {
        return krb5Path;
    }

    public void setKrb5Path(String krb5Path) {
        this.krb5Path = krb5Path;
    }
}
