/*
 * Tests how connection processors mask stored secrets and treat the mask sent back on an edit.
 * Each test stores connections in a fresh in-memory platform database through
 * Configurations.update, then converts beans with a processor and compares decrypted secrets.
 * convertToData must show "********", and convertToConnection must restore the stored secret only
 * when the address is unchanged. drop stops the database and invalidates the cached
 * ConnectionConfig, so no test sees another test's connections.
 */
package com.fr.dp.datasource.connection;

import com.fr.config.ConfigContext;
import com.fr.config.InMemoryPlatformDB;
import com.fr.data.impl.Connection;
import com.fr.data.security.ssh.BaseSsh;
import com.fr.data.security.ssh.impl.NormalSsh;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.dp.datasource.connection.kafka.KafkaConnectionConf;
import com.fr.dp.datasource.connection.kafka.KafkaConnectionProcessor;
import com.fr.dp.datasource.connection.kafka.auth.NormalAuthentication;
import com.fr.dp.datasource.connection.mongo.MongoConnectionConf;
import com.fr.dp.datasource.connection.mongo.MongoConnectionProcessor;
import com.fr.dp.datasource.connection.mongo.MongoSsl;
import com.fr.dp.datasource.connection.pulsar.PulsarConnectionConf;
import com.fr.dp.datasource.connection.pulsar.PulsarConnectionProcessor;
import com.fr.dp.datasource.connection.pulsar.auth.PulsarBasicAuthentication;
import com.fr.dp.datasource.connection.pulsar.auth.PulsarJWTAuthentication;
import com.fr.dp.util.EncryptUtil;
import com.fr.file.ConnectionConfig;
import com.fr.json.JSONObject;
import com.fr.stable.db.DBContext;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Connection pages: a stored secret goes out masked, and an edit that sends the mask back keeps
 * the stored secret only for the same endpoint.
 */
class ConnectionProcessorSecretTest {

    @Test
    void elasticSearchMaskedPasswordIsKeptOnlyForTheSameHost() throws Exception {
        ElasticSearchConnectionConf stored = new ElasticSearchConnectionConf();
        stored.setHost("es1");
        stored.setPort("9200");
        // The stored password is encrypted with the symmetric mode, so the assertions decrypt with
        // that same mode.
        stored.setPassword(EncryptUtil.encrypt("secret", "symmetric"));
        DBContext db = store("es", stored);
        try {
            ElasticSearchConnectionProcessor processor = new ElasticSearchConnectionProcessor();
            // Both edits send the mask and differ only in host, es1 against es2, with the same
            // port.
            String sameHost = "{\"host\":\"es1\",\"port\":\"9200\",\"password\":\"********\"}";
            String otherHost = "{\"host\":\"es2\",\"port\":\"9200\",\"password\":\"********\"}";

            ElasticSearchConnectionConf kept = (ElasticSearchConnectionConf) processor.convertToConnection(bean("es", sameHost));
            ElasticSearchConnectionConf moved = (ElasticSearchConnectionConf) processor.convertToConnection(bean("es", otherHost));

            // With the same host the stored "secret" comes back. With another host the mask itself
            // becomes the new password, encrypted like any other value.
            assertEquals("secret", EncryptUtil.decrypt(kept.getPassword(), "symmetric"));
            assertEquals("********", EncryptUtil.decrypt(moved.getPassword(), "symmetric"));
        } finally {
            drop(db);
        }
    }

    @Test
    void mongoSshSecretGoesOutMaskedAndAMaskKeepsIt() throws Exception {
        MongoConnectionConf stored = mongo();
        ((BaseSsh) stored.getSsh()).setSecret("ssh-secret");
        DBContext db = store("mongo", stored);
        try {
            MongoConnectionProcessor processor = new MongoConnectionProcessor();
            ConnectionInfoBean view = processor.convertToData(stored);
            // The view is given the name the connection was stored under, so the edit that sends
            // it back refers to that stored connection.
            view.setConnectionName("mongo");

            assertEquals("********", new JSONObject(view.getConnectionData()).getString("sshSecret"));
            // The view still holds the masked sshSecret, so getting "ssh-secret" back shows that
            // the processor swapped the mask for the stored value.
            assertEquals("ssh-secret", ((BaseSsh) ((MongoConnectionConf) processor.convertToConnection(view)).getSsh()).getSecret());
        } finally {
            drop(db);
        }
    }

    @Test
    void mongoSslClientKeyPasswordGoesOutMaskedAndAMaskKeepsIt() throws Exception {
        MongoConnectionConf stored = mongo();
        // mongo() sets an empty MongoSsl, so getSsl is not null here.
        stored.getSsl().setSslClientKeyPassword("key-pass");
        DBContext db = store("mongo", stored);
        try {
            MongoConnectionProcessor processor = new MongoConnectionProcessor();
            ConnectionInfoBean view = processor.convertToData(stored);
            view.setConnectionName("mongo");

            // Same round trip as the SSH test, here through the sslClientKeyPassword key.
            assertEquals("********", new JSONObject(view.getConnectionData()).getString("sslClientKeyPassword"));
            assertEquals("key-pass", ((MongoConnectionConf) processor.convertToConnection(view)).getSsl().getSslClientKeyPassword());
        } finally {
            drop(db);
        }
    }

    @Test
    void pulsarTokenGoesOutMaskedAndAMaskKeepsIt() throws Exception {
        PulsarConnectionConf stored = new PulsarConnectionConf();
        stored.setWebServiceUrl("http://pulsar:8080");
        stored.setBrokerUrl("pulsar://pulsar:6650");
        // The token is set in clear text, unlike the encrypted passwords elsewhere, and is
        // compared in clear text after the edit.
        stored.setAuthentication(new PulsarJWTAuthentication("jwt-token"));
        DBContext db = store("pulsar", stored);
        try {
            PulsarConnectionProcessor processor = new PulsarConnectionProcessor();
            ConnectionInfoBean view = processor.convertToData(stored);
            view.setConnectionName("pulsar");

            assertEquals("********", new JSONObject(view.getConnectionData()).getString("token"));
            PulsarConnectionConf edited = (PulsarConnectionConf) processor.convertToConnection(view);
            assertEquals("jwt-token", ((PulsarJWTAuthentication) edited.getAuthentication()).getToken());
        } finally {
            drop(db);
        }
    }

    @Test
    void aMaskedPasswordIsNotReusedForAnotherAddress() throws Exception {
        // One encrypted secret is shared by all four connections, so each assertion below checks
        // the same mask outcome.
        String secret = EncryptUtil.encrypt("secret", "symmetric");
        SapRfcConnectionConf sap = new SapRfcConnectionConf();
        sap.setHostname("sap1");
        sap.setSystemNumber("00");
        sap.setPassword(secret);
        KafkaConnectionConf kafka = new KafkaConnectionConf();
        kafka.setKafkaServers("kafka1:9092");
        kafka.setAuth(new NormalAuthentication("u", secret));
        MongoConnectionConf mongo = mongo();
        mongo.setUrls("mongo1:27017");
        mongo.setPassword(secret);
        PulsarConnectionConf pulsar = new PulsarConnectionConf();
        pulsar.setWebServiceUrl("http://pulsar1:8080");
        pulsar.setBrokerUrl("pulsar://pulsar1:6650");
        pulsar.setAuthentication(new PulsarBasicAuthentication("u", secret));
        // store starts the database with the SAP connection, and add then puts the other three
        // into that same database.
        DBContext db = store("sap", sap);
        try {
            add("kafka", kafka);
            add("mongo", mongo);
            add("pulsar", pulsar);

            // Each edit changes the address (sap2, kafka2, mongo2, pulsar2) while sending the
            // mask. Every assertion expects the mask back, so no stored secret carries over to a
            // new address.
            SapRfcConnectionConf sapEdit = (SapRfcConnectionConf) new SapErpConnectionProcessor().convertToConnection(
                    bean("sap", "{\"hostname\":\"sap2\",\"systemNumber\":\"00\",\"password\":\"********\"}"));
            KafkaConnectionConf kafkaEdit = (KafkaConnectionConf) new KafkaConnectionProcessor().convertToConnection(
                    bean("kafka", "{\"kafkaServices\":\"kafka2:9092\",\"authType\":1,\"user\":\"u\",\"password\":\"********\"}"));
            MongoConnectionConf mongoEdit = (MongoConnectionConf) new MongoConnectionProcessor().convertToConnection(
                    bean("mongo", "{\"urls\":\"mongo2:27017\",\"password\":\"********\"}"));
            PulsarConnectionConf pulsarEdit = (PulsarConnectionConf) new PulsarConnectionProcessor().convertToConnection(
                    bean("pulsar", "{\"webServiceUrl\":\"http://pulsar2:8080\",\"brokerUrl\":\"pulsar://pulsar2:6650\",\"authType\":\"BASIC\",\"username\":\"u\",\"password\":\"********\"}"));

            assertEquals("********", EncryptUtil.decrypt(sapEdit.getPassword(), "symmetric"));
            assertEquals("********", EncryptUtil.decrypt(((NormalAuthentication) kafkaEdit.getAuth()).getPassword(), "symmetric"));
            assertEquals("********", EncryptUtil.decrypt(mongoEdit.getPassword(), "symmetric"));
            assertEquals("********", EncryptUtil.decrypt(((PulsarBasicAuthentication) pulsarEdit.getAuthentication()).getPassword(), "symmetric"));
        } finally {
            drop(db);
        }
    }

    /**
     * Builds a Mongo connection with an encrypted password, a NormalSsh to host bastion on port
     * 22, and an empty MongoSsl. Tests can then set the SSH secret or the SSL key password without
     * null checks.
     */
    private static MongoConnectionConf mongo() {
        MongoConnectionConf connection = new MongoConnectionConf();
        connection.setPassword(EncryptUtil.encrypt("pw", "symmetric"));
        NormalSsh ssh = new NormalSsh();
        ssh.setIp("bastion");
        ssh.setPort(22);
        connection.setSsh(ssh);
        connection.setSsl(new MongoSsl());
        return connection;
    }

    private static ConnectionInfoBean bean(String name, String data) {
        ConnectionInfoBean bean = new ConnectionInfoBean();
        bean.setConnectionName(name);
        bean.setConnectionData(data);
        return bean;
    }

    /**
     * Starts a new in-memory database before adding, so the returned context must later be passed
     * to drop.
     */
    private static DBContext store(String name, Connection connection) throws Exception {
        DBContext db = InMemoryPlatformDB.start();
        add(name, connection);
        return db;
    }

    private static void add(String name, Connection connection) throws Exception {
        // The addition runs inside Configurations.update through a WorkerAdaptor bound to
        // ConnectionConfig.
        Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            @Override
            public void run() {
                ConnectionConfig.getInstance().addConnectionWithoutCheck(name, connection);
            }
        });
    }

    private static void drop(DBContext db) throws Exception {
        InMemoryPlatformDB.stop(db);
        // Invalidating after the stop drops the cached ConnectionConfig, so the next test reads
        // its own database instead of these connections.
        ConfigContext.invalidate(ConnectionConfig.class);
    }
}
