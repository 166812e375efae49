/*
 * Builds a Pulsar client from a connection configuration and exposes it through the DPClient query
 * methods and a direct subscribe method. The constructor sets TLS options and, depending on the
 * authentication type, attaches a JWT token or basic credentials. Any failure while building is
 * rethrown as a FineDPException with CREATE_CLIENT_FAILED. Queries subscribe a new consumer from
 * the earliest message and wrap it in a PulsarResultSet with the configured encoding; subscribe
 * instead uses a name the caller chooses. Consumers use AUTO_CONSUME, so the message schema is
 * taken from the topic.
 */
package com.fr.dp.datasource.client;

import com.fr.dp.datasource.connection.pulsar.PulsarConnectionConf;
import com.fr.dp.datasource.connection.pulsar.auth.PulsarAuthentication;
import com.fr.dp.datasource.connection.pulsar.auth.PulsarBasicAuthentication;
import com.fr.dp.datasource.connection.pulsar.auth.PulsarJWTAuthentication;
import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.PulsarResultSet;
import com.fr.dp.datasource.util.PulsarConstants;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PulsarErrorCode;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.pulsar.client.api.AuthenticationFactory;
import org.apache.pulsar.client.api.ClientBuilder;
import org.apache.pulsar.client.api.Consumer;
import org.apache.pulsar.client.api.ConsumerBuilder;
import org.apache.pulsar.client.api.PulsarClient;
import org.apache.pulsar.client.api.PulsarClientException;
import org.apache.pulsar.client.api.Schema;
import org.apache.pulsar.client.api.SubscriptionInitialPosition;
import org.apache.pulsar.client.api.SubscriptionType;
import org.apache.pulsar.client.impl.auth.AuthenticationBasic;

public class DPPulsarClient implements DPClient {
    /**
     * Built once in the constructor and shared by every consumer this object creates.
     */
    private final PulsarClient client;

    private final PulsarConnectionConf conf;

    /**
     * Copied from the connection configuration and passed to each PulsarResultSet.
     */
    private final String encoding;

    public DPPulsarClient(PulsarConnectionConf conf) {
        try {

            ClientBuilder builder = PulsarClient.builder()
                    .serviceUrl(conf.getBrokerUrl())
                    .allowTlsInsecureConnection(false)
                    .enableTlsHostnameVerification(true)
                    .tlsTrustStorePath("")
                    .tlsTrustStoreType("JKS")
                    .tlsTrustStorePassword("")
                    .tlsProtocols(PulsarConstants.PROTOCOLS)
                    .tlsCiphers(PulsarConstants.CIPHERS);
            PulsarAuthentication auth = conf.getAuthentication();
            // Only JWT and BASIC attach credentials; any other type builds a client with no
            // authentication. A null authentication throws here, inside the try, and is reported
            // as CREATE_CLIENT_FAILED.
            switch (auth.getType()) {
                case JWT:
                    String token = ((PulsarJWTAuthentication) auth).getToken();
                    builder.authentication(AuthenticationFactory.token(token));
                    break;
                case BASIC:
                    AuthenticationBasic authentication = new AuthenticationBasic();
                    // The basic credentials reach AuthenticationBasic as the string produced by
                    // toAuthString.
                    authentication.configure(((PulsarBasicAuthentication) auth).toAuthString());
                    builder.authentication(authentication);
                    break;
                default:
                    break;
            }
            this.client = builder.build();
        } catch (Exception e) {
            // Wraps every exception from building, so callers see a single error code for client
            // creation.
            throw FineDPException.asException(PulsarErrorCode.CREATE_CLIENT_FAILED, e);
        }
        this.conf = conf;
        encoding = conf.getEncoding();
    }

    public DPResultSet<Column, Record> query(Map<String, Object> conf, NRdbmsRecordHandler recordHandler) {
        // Delegates with limit -1 and no meta columns; PulsarResultSet decides how -1 is treated.
        return limitQuery(conf, recordHandler, -1);
    }

    @Override
    public DPResultSet<Column, Record> query(Map<String, Object> conf, NRdbmsRecordHandler recordHandler, List<DialectMetaColumn> metaColumns) {
        return limitQuery(conf, recordHandler, metaColumns, -1);
    }

    @Override
    public DPResultSet<Column, Record> limitQuery(Map<String, Object> conf, NRdbmsRecordHandler recordHandler, int limit) {
        return limitQuery(conf, recordHandler, null, limit);
    }

    @Override
    public DPResultSet<Column, Record> limitQuery(Map<String, Object> conf, NRdbmsRecordHandler recordHandler, List<DialectMetaColumn> metaColumns, int limit) {

        // The topic and output columns are read from the conf map under the keys topic and
        // columns. The casts are unchecked, so a value of the wrong type fails only where it is
        // used.
        String topic = (String) conf.get("topic");
        List<DialectMetaColumn> outputFields = (List<DialectMetaColumn>) conf.get("columns");
        // A new random subscription name on each call means every preview starts again from the
        // earliest retained message, independent of earlier previews. Failover allows one active
        // consumer per subscription.
        ConsumerBuilder<?> builder = client.newConsumer(Schema.AUTO_CONSUME())
                .topic(topic)
                .subscriptionType(SubscriptionType.Failover)
                .subscriptionInitialPosition(SubscriptionInitialPosition.Earliest)
                .subscriptionName("FDL-PREVIEW" + UUID.randomUUID());
        try {
            // Exceptions from subscribing and from building the result set are both reported as
            // SUBSCRIBE_FAILED.
            Consumer<?> consumer = builder.subscribe();
            return new PulsarResultSet(consumer, limit, recordHandler, outputFields, encoding);
        } catch (Exception e) {
            throw FineDPException.asException(PulsarErrorCode.SUBSCRIBE_FAILED, e);
        }
    }


    /**
     * The subscription name is the given name prefixed with FDL-READ, so calls with the same name
     * join the same subscription. Position values match case-insensitively; any other value, null
     * included, leaves the builder's default initial position.
     */
    public Consumer subscribe(String topic, String name, String initialPosition) {
        ConsumerBuilder<?> builder = client.newConsumer(Schema.AUTO_CONSUME())
                .topic(topic)
                .subscriptionType(SubscriptionType.Failover)
                .subscriptionName("FDL-READ" + name);
        if ("latest".equalsIgnoreCase(initialPosition)) {
            builder.subscriptionInitialPosition(SubscriptionInitialPosition.Latest);
        } else if ("earliest".equalsIgnoreCase(initialPosition)) {
            builder.subscriptionInitialPosition(SubscriptionInitialPosition.Earliest);
        }
        try {
            return builder.subscribe();
        } catch (PulsarClientException e) {
            throw FineDPException.asException(PulsarErrorCode.SUBSCRIBE_FAILED, e);
        }
    }

    public String getEncoding() {
        return encoding;
    }
}
