/*
 * Holds the persisted settings of a Kafka data source in config holders, each with a default: no
 * servers, no authentication, utf-8, a one-byte fetch minimum, a 500 ms fetch wait and no extra
 * properties. KafkaConnection reads its client settings from these getters, and both connection
 * testing and topic listing build a fresh KafkaConnection from the current values.
 */
package com.fr.dp.datasource.connection.kafka;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;
import com.fr.dp.datasource.connection.DPNRdbmsConnectionConf;
import com.fr.dp.datasource.connection.kafka.auth.KafkaAuthentication;
import com.fr.dp.datasource.connection.kafka.auth.NoneAuthentication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KafkaConnectionConf extends DPNRdbmsConnectionConf {

    private Conf<String> kafkaServers = Holders.simple("");

    private Conf<KafkaAuthentication> auth = Holders.obj(new NoneAuthentication(), KafkaAuthentication.class);

    private Conf<String> encoding = Holders.simple("utf-8");

    private Conf<Integer> minBytes = Holders.simple(1);

    private Conf<Integer> maxWaitMs = Holders.simple(500);

    /**
     * Entries are typed String to String, which is the form initClient merges into the consumer
     * properties.
     */
    private MapConf<Map<String, String>> properties = Holders.map(new HashMap<>(), String.class, String.class);

    public String getKafkaServers() {
        return kafkaServers.get();
    }

    public void setKafkaServers(String kafkaServers) {
        this.kafkaServers.set(kafkaServers);
    }

    public KafkaAuthentication getAuth() {
        return auth.get();
    }

    public void setAuth(KafkaAuthentication auth) {
        this.auth.set(auth);
    }

    public String getEncoding() {
        return encoding.get();
    }

    public void setEncoding(String encoding) {
        this.encoding.set(encoding);
    }

    public int getMinBytes() {
        return minBytes.get();
    }

    public void setMinBytes(int minBytes) {
        this.minBytes.set(minBytes);
    }

    public int getMaxWaitMs() {
        return maxWaitMs.get();
    }

    public void setMaxWaitMs(int maxWaitMs) {
        this.maxWaitMs.set(maxWaitMs);
    }

    public Map<String, String> getProperties() {
        return properties.get();
    }

    public void setProperties(Map<String, String> properties) {
        this.properties.set(properties);
    }

    @Override
    public void testConnection() {
        // Nothing is cached between calls, so every test builds a new client from the values set
        // at that moment.
        new KafkaConnection(this).getDPClient().testClient();
    }

    public String getDPType() {
        return "kafka";
    }

    /**
     * Topic names are reported as the schema list and copied into a new ArrayList, whatever
     * collection the client returns.
     */
    public List<String> getSchemas() {
        return new ArrayList<>(new KafkaConnection(this).getDPClient().listTopics());
    }
}
