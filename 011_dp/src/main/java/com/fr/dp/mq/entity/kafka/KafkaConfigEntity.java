/*
 * Holds Kafka connection settings parsed from JSON. getProperties turns them into a client
 * property map, and testConnection hands that map to KafkaUtils. Server address, request timeout
 * and retention are set first; then authType decides whether Kerberos or username/password
 * settings are added.
 */
package com.fr.dp.mq.entity.kafka;

import com.fr.dp.kafka.KafkaAuthType;
import com.fr.dp.kafka.KafkaUtils;
import com.fr.dp.mq.MQType;
import com.fr.dp.mq.entity.MQConfigEntity;
import com.fr.dp.util.EncryptUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class KafkaConfigEntity extends MQConfigEntity {

    private String hostAddress;
    private KafkaAuthType authType;
    /**
     * Retention period in days, turned into milliseconds for retention.ms.
     */
    private int temporaryStorageDay;
    private String keyPath;
    private String principal;
    private String username;
    private String password;

    /**
     * Request timeout in milliseconds, kept as a string like the other property values.
     */
    private static final String ADMIN_CLIENT_DEFAULT_REQUEST_TIMEOUT_MS = "60000";

    public String getHostAddress() {
        return hostAddress;
    }


    public KafkaAuthType getAuthType() {
        return authType;
    }

    public int getTemporaryStorageDay() {
        return temporaryStorageDay;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public MQType getType() {
        return MQType.KAFKA;
    }

    @Override
    public void testConnection() {
        KafkaUtils.testKafkaConnection(getProperties());
    }

    public Map<String, Object> getProperties() {
        Map<String, Object> props = new HashMap<>();
        props.put("bootstrap.servers", hostAddress);
        props.put("request.timeout.ms", KafkaConfigEntity.ADMIN_CLIENT_DEFAULT_REQUEST_TIMEOUT_MS);
        // Days become milliseconds as a string, e.g. 7 gives "604800000".
        props.put("retention.ms", String.valueOf(TimeUnit.DAYS.toMillis(temporaryStorageDay)));

        // authType must be set, since switching on a null enum throws NullPointerException.
        switch (authType) {
            case NONE:
                break;
            case KERBEROS:
                KafkaUtils.kerberosAuthConfig(props, getPrincipal(), getKeyPath());
                break;
            case NORMAL:
                // Literal backslash-r and backslash-n sequences in the stored password are turned
                // back into carriage return and newline before symmetric decryption.
                KafkaUtils.normalAuthConfig(username, EncryptUtil.decrypt(password.replace("\\r", "\r").replace("\\n", "\n"), "symmetric"), props);
                break;
            default:
                // Reached only for auth type constants other than the three handled above.
                throw new UnsupportedOperationException(String.format("type[%s] is not supported.", authType.name()));
        }

        return props;
    }
}
