/*
 * Builds one Kafka client per connection from its stored settings and returns it from getDPClient.
 * The constructor assembles a consumer property map with string deserializers and the configured
 * fetch limits, lays custom properties and the server list over it, passes the map to the
 * authentication, then wraps it in a JSON-formatted client.
 */
package com.fr.dp.datasource.connection.kafka;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.NRdbmsConnection;
import com.fr.dp.datasource.client.DPKafkaClient;
import com.fr.dp.datasource.client.KafkaStringFormat;
import com.fr.dp.datasource.connection.AbstractNRdbmsConnection;

import java.util.HashMap;
import java.util.Map;

@DPBean
@DPScope("prototype")
@NRdbmsConnection(dsType = "kafka")
public class KafkaConnection extends AbstractNRdbmsConnection<KafkaConnectionConf> {

    private final DPKafkaClient kafkaClient;

    private static final String FETCH_MIN_BYTES_KEY = "fetch.min.bytes";
    private static final String FETCH_MAX_WAIT_MS_KEY = "fetch.max.wait.ms";

    public KafkaConnection(KafkaConnectionConf connection) {
        super(connection);
        this.kafkaClient = initClient(connection);
    }

    private DPKafkaClient initClient(KafkaConnectionConf connection) {
        Map<String, Object> props = new HashMap<>();
        props.put(FETCH_MIN_BYTES_KEY, connection.getMinBytes());
        props.put(FETCH_MAX_WAIT_MS_KEY, connection.getMaxWaitMs());
        props.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        props.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        // With "none", a Kafka consumer that finds no committed offset for its group throws
        // instead of starting from the earliest or latest offset.
        props.put("auto.offset.reset", "none");
        // Custom properties are added after the defaults above, so they can replace the fetch
        // limits, the deserializers or the offset policy.
        props.putAll(connection.getProperties());
        // servers are set after the custom properties so they cannot be overridden
        props.put("bootstrap.servers", connection.getKafkaServers());
        // Authentication receives the map last, after the servers, so any keys it puts there take
        // precedence over custom properties.
        connection.getAuth().auth(props);
        return new DPKafkaClient(props, connection.getEncoding(), KafkaStringFormat.JSON);
    }

    @Override
    public DPKafkaClient getDPClient() {
        return kafkaClient;
    }
}
