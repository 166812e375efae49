/*
 * Gives a Kafka connection Kerberos authentication: it holds a principal and a key file path, and
 * auth passes both, together with the client property map, to KafkaUtils.kerberosAuthConfig.
 */
package com.fr.dp.datasource.connection.kafka.auth;

import com.fr.dp.kafka.KafkaAuthType;
import com.fr.dp.kafka.KafkaUtils;

import java.util.Map;

/**
 * Kerberos (GSSAPI) authentication with a principal and its keytab file.
 */
public class KerberosAuthentication extends KafkaAuthentication {

    private static final long serialVersionUID = 1L;

    private String principal;

    private String keyPath;

    /**
     * Leaves both fields null until the setters run.
     */
    public KerberosAuthentication() {
    }

    public KerberosAuthentication(String principal, String keyPath) {
        this.principal = principal;
        this.keyPath = keyPath;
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

    @Override
    public KafkaAuthType getType() {
        return KafkaAuthType.KERBEROS;
    }

    @Override
    public void auth(Map<String, Object> props) {
        // Both fields are passed as they stand; a null principal or path is not caught here.
        KafkaUtils.kerberosAuthConfig(props, principal, keyPath);
    }
}
