/*
 * Gives a Kafka connection user name and password authentication. The password is held in its
 * encrypted form, as the constructor or setter received it. auth decrypts it with the symmetric
 * scheme and passes the user name, the plain password and the property map to
 * KafkaUtils.normalAuthConfig.
 */
package com.fr.dp.datasource.connection.kafka.auth;

import com.fr.dp.kafka.KafkaAuthType;
import com.fr.dp.kafka.KafkaUtils;
import com.fr.dp.util.EncryptUtil;

import java.util.Map;

/**
 * SASL_PLAINTEXT authentication with a user name and password. The password is kept encrypted
 * and decrypted only for the client properties.
 */
public class NormalAuthentication extends KafkaAuthentication {

    private static final long serialVersionUID = 1L;

    /**
     * Names the scheme given to EncryptUtil.decrypt; it has to match the scheme that encrypted the
     * stored password.
     */
    private static final String ENCRYPT_TYPE = "symmetric";

    private String username;

    private String password;

    public NormalAuthentication() {
    }

    public NormalAuthentication(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The encrypted password.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public KafkaAuthType getType() {
        return KafkaAuthType.NORMAL;
    }

    @Override
    public void auth(Map<String, Object> props) {
        // Decryption runs on every call and the plain password is only a local value, so it is
        // never kept in a field.
        KafkaUtils.normalAuthConfig(username, EncryptUtil.decrypt(password, ENCRYPT_TYPE), props);
    }
}
