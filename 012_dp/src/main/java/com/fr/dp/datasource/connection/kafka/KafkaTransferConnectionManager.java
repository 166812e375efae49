/*
 * Exports and imports Kafka connections as flat maps of named attributes for the transfer
 * framework. Scalar settings are stored directly, while the authentication object and the
 * properties map are stored as JSON strings. The authentication's type name is stored beside its
 * JSON so deserializeAttr knows which concrete class to rebuild. The two methods must agree on the
 * field keys defined at the top.
 */
package com.fr.dp.datasource.connection.kafka;

import com.fr.data.impl.Connection;
import com.fr.dp.datasource.connection.kafka.auth.KafkaAuthentication;
import com.fr.dp.datasource.connection.kafka.auth.KerberosAuthentication;
import com.fr.dp.datasource.connection.kafka.auth.NoneAuthentication;
import com.fr.dp.datasource.connection.kafka.auth.NormalAuthentication;
import com.fr.dp.kafka.KafkaAuthType;
import com.fr.dp.transfer.AbstractTransferConnectionManager;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class KafkaTransferConnectionManager extends AbstractTransferConnectionManager<KafkaConnectionConf> {

    private static final String FIELD_KAFKA_SERVERS = "kafkaServers";

    private static final String FIELD_AUTH = "auth";

    private static final String FIELD_AUTH_TYPE = "authType";

    private static final String FIELD_ENCODING = "encoding";

    private static final String FIELD_MIN_BYTES = "minBytes";

    private static final String FIELD_MAX_WAIT_MS = "maxWaitMs";

    private static final String FIELD_PROPERTIES = "properties";

    @Override
    protected void serializeAttr(Map<String, Object> map, KafkaConnectionConf connection) {
        map.put(FIELD_KAFKA_SERVERS, connection.getKafkaServers());
        // The enum name written here is what KafkaAuthType.format reads back on import.
        map.put(FIELD_AUTH_TYPE, connection.getAuth().getType().name());
        map.put(FIELD_AUTH, JsonUtil.toJsonString(connection.getAuth()));
        map.put(FIELD_ENCODING, connection.getEncoding());
        map.put(FIELD_MIN_BYTES, connection.getMinBytes());
        map.put(FIELD_MAX_WAIT_MS, connection.getMaxWaitMs());
        // Properties become one JSON string, e.g. {"a":"1"}, and are parsed back into a
        // String-to-String map on import.
        map.put(FIELD_PROPERTIES, JsonUtil.toJsonString(connection.getProperties()));
    }

    @Override
    protected KafkaConnectionConf deserializeAttr(Map<String, Object> map) {
        KafkaConnectionConf connectionConf = new KafkaConnectionConf();
        connectionConf.setKafkaServers((String) map.get(FIELD_KAFKA_SERVERS));
        String authStr = (String) map.get(FIELD_AUTH);
        KafkaAuthType authType = KafkaAuthType.format((String) map.get(FIELD_AUTH_TYPE));
        // The stored type, not the JSON, picks the class: NONE or any other value yields a fresh
        // NoneAuthentication, and the stored auth JSON is ignored.
        switch (authType) {
            case NORMAL:
                connectionConf.setAuth(JsonUtil.parseToObject(authStr, NormalAuthentication.class));
                break;
            case KERBEROS:
                connectionConf.setAuth(JsonUtil.parseToObject(authStr, KerberosAuthentication.class));
                break;
            default:
                connectionConf.setAuth(new NoneAuthentication());
                break;
        }
        connectionConf.setEncoding((String) map.get(FIELD_ENCODING));
        // These casts expect Integer values, as serializeAttr writes them; a map carrying another
        // numeric type makes them throw ClassCastException.
        connectionConf.setMinBytes((Integer) map.get(FIELD_MIN_BYTES));
        connectionConf.setMaxWaitMs((Integer) map.get(FIELD_MAX_WAIT_MS));
        connectionConf.setProperties(JsonUtil.parseToObject((String) map.get(FIELD_PROPERTIES), new TypeReference<Map<String, String>>() {
        }));
        return connectionConf;
    }

    public Class<? extends Connection> getConnectionClass() {
        return KafkaConnectionConf.class;
    }
}
