/*
 * Translates Kafka data sources between the web service's ConnectionInfoBean, whose payload is a
 * JSON KafkaConnectionConfBean, and the stored KafkaConnectionConf. Incoming data is parsed and
 * its fields copied, and the auth type decides which authentication object is built; a user
 * password is passed through ConnectionUtil together with the stored connections and then
 * encrypted. Outgoing data goes the other way: the authentication is flattened back into bean
 * fields, and the password is masked before the bean is serialized.
 */
package com.fr.dp.datasource.connection.kafka;

import com.fr.data.auth.kerberos.KerberosUtils;
import com.fr.data.impl.Connection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.AbstractConnectionTypeProcessor;
import com.fr.dp.datasource.connection.kafka.auth.KafkaAuthentication;
import com.fr.dp.datasource.connection.kafka.auth.KerberosAuthentication;
import com.fr.dp.datasource.connection.kafka.auth.NoneAuthentication;
import com.fr.dp.datasource.connection.kafka.auth.NormalAuthentication;
import com.fr.dp.kafka.KafkaAuthType;
import com.fr.dp.util.ConnectionUtil;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

@Component
public class KafkaConnectionProcessor extends AbstractConnectionTypeProcessor {

    public static final String CONNECTION_TYPE = "Kafka";

    public List<String> acceptConnectionTypes() {
        return Collections.singletonList(CONNECTION_TYPE);
    }

    public List<Class<? extends Connection>> acceptConnections() {
        return Collections.singletonList(KafkaConnectionConf.class);
    }

    public Connection convertToConnection(ConnectionInfoBean connectionInfo) throws Exception {
        // When a connection id is present, it replaces the name as the key passed on to password
        // resolution in the NORMAL branch.
        String oldName = connectionInfo.getConnectionName();
        if (StringUtils.isNotEmpty(connectionInfo.getConnectionId())) {
            oldName = connectionInfo.getConnectionId();
        }
        return convertToKafkaConnection(oldName, connectionInfo.getConnectionData());
    }

    public ConnectionInfoBean convertToData(Connection connectionInfo) throws Exception {
        ConnectionInfoBean connectionInfoBean = new ConnectionInfoBean();
        KafkaConnectionConfBean connectionConfBean = convertToKafkaConnectionBean(connectionInfo);
        // the stored password is never sent back, only a mask
        connectionConfBean.setPassword(StringUtils.isEmpty(connectionConfBean.getPassword()) ? StringUtils.EMPTY : "********");
        // Example: a stored password appears as "********" in the JSON, while an empty one stays
        // an empty string.
        connectionInfoBean.setConnectionData(JsonUtil.toJsonString(connectionConfBean));
        connectionInfoBean.setConnectionType(CONNECTION_TYPE);
        return connectionInfoBean;
    }

    private Connection convertToKafkaConnection(String name, String data) {
        KafkaConnectionConf connectionConf = new KafkaConnectionConf();
        KafkaConnectionConfBean bean = JsonUtil.parseToObject(data, KafkaConnectionConfBean.class);
        Objects.requireNonNull(bean, "kafka data[%s] can not deserialized to KafkaConnectionConfBean");
        // The bean names the server list kafkaServices. It maps to kafkaServers here, and
        // convertToKafkaConnectionBean maps it back.
        connectionConf.setKafkaServers(bean.getKafkaServices());
        connectionConf.setEncoding(bean.getEncoding());
        connectionConf.setMinBytes(bean.getMinBytes());
        connectionConf.setMaxWaitMs(bean.getMaxWaitMs());
        connectionConf.setProperties(bean.getProperties());
        // Only NORMAL and KERBEROS carry credentials. Every other auth type falls through to
        // NoneAuthentication, and user, password, principal and key path are ignored.
        switch (bean.getAuthType()) {
            case NORMAL:
                // The submitted password goes to ConnectionUtil.decryptPassword along with the
                // connection key, a test, and a reader. The test accepts a stored connection only
                // if it uses user/password authentication with exactly the same server string,
                // which depends on connectionConf's servers already being set above. The reader
                // returns that connection's password, or an empty string. The result is then
                // encrypted with the symmetric scheme before it is stored.
                String password = EncryptUtil.encrypt(ConnectionUtil.decryptPassword(name, bean.getPassword(),
                        connection -> ((KafkaConnectionConf) connection).getAuth() instanceof NormalAuthentication
                                && StringUtils.equals(((KafkaConnectionConf) connection).getKafkaServers(), connectionConf.getKafkaServers()),
                        (connection) -> {
                            KafkaConnectionConf kafkaConnectionConf = (KafkaConnectionConf) connection;
                            if (kafkaConnectionConf.getAuth() instanceof NormalAuthentication) {
                                return ((NormalAuthentication) kafkaConnectionConf.getAuth()).getPassword();
                            } else {
                                return StringUtils.EMPTY;
                            }
                        }), "symmetric");
                connectionConf.setAuth(new NormalAuthentication(bean.getUser(), password));
                break;
            case KERBEROS:
                // Kerberos keeps only the principal and the key path; the krb5 path that
                // convertToKafkaConnectionBean sends out is not read back here.
                connectionConf.setAuth(new KerberosAuthentication(bean.getPrincipal(), bean.getKeyPath()));
                break;
            default:
                connectionConf.setAuth(new NoneAuthentication());
        }
        return connectionConf;
    }

    private KafkaConnectionConfBean convertToKafkaConnectionBean(Connection connection) {
        // Callers must pass a KafkaConnectionConf, the only class listed by acceptConnections; any
        // other Connection makes this cast throw.
        KafkaConnectionConf connectionConf = (KafkaConnectionConf) connection;
        KafkaConnectionConfBean kafkaConnectionConfBean = new KafkaConnectionConfBean();
        kafkaConnectionConfBean.setKafkaServices(connectionConf.getKafkaServers());
        kafkaConnectionConfBean.setEncoding(connectionConf.getEncoding());
        kafkaConnectionConfBean.setMinBytes(connectionConf.getMinBytes());
        kafkaConnectionConfBean.setMaxWaitMs(connectionConf.getMaxWaitMs());
        kafkaConnectionConfBean.setProperties(connectionConf.getProperties());

        KafkaAuthentication confAuth = connectionConf.getAuth();
        if (confAuth instanceof NormalAuthentication) {
            kafkaConnectionConfBean.setPassword(((NormalAuthentication) confAuth).getPassword());
            kafkaConnectionConfBean.setUser(((NormalAuthentication) confAuth).getUsername());
            kafkaConnectionConfBean.setAuthType(KafkaAuthType.NORMAL);
        } else if (confAuth instanceof KerberosAuthentication) {
            KerberosAuthentication kerberosAuthentication = (KerberosAuthentication) confAuth;
            kafkaConnectionConfBean.setPrincipal(kerberosAuthentication.getPrincipal());
            kafkaConnectionConfBean.setKeyPath(kerberosAuthentication.getKeyPath());
            // The krb5 path is derived from the key path and the principal on each conversion
            // rather than stored.
            kafkaConnectionConfBean.setKrb5Path(KerberosUtils.getKrb5Path(kerberosAuthentication.getKeyPath(), kerberosAuthentication.getPrincipal()));
            kafkaConnectionConfBean.setAuthType(KafkaAuthType.KERBEROS);
        } else {
            // Any authentication other than the two known classes is reported as NONE.
            kafkaConnectionConfBean.setAuthType(KafkaAuthType.NONE);
        }
        return kafkaConnectionConfBean;
    }
}
