/*
 * Spring component that converts Pulsar data sources in both directions between the web layer's
 * JSON and the stored PulsarConnectionConf. The JSON is a PulsarConnectionConfBean carried inside
 * a ConnectionInfoBean. convertToConnection parses the JSON, copies the urls and encoding, and
 * rebuilds the authentication, resolving the password or token against the connection already
 * stored under the same key. convertToData does the reverse and masks any password or token before
 * the JSON is returned.
 */
package com.fr.dp.datasource.connection.pulsar;

import com.fr.data.impl.Connection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.AbstractConnectionTypeProcessor;
import com.fr.dp.datasource.connection.pulsar.auth.PulsarAuthType;
import com.fr.dp.datasource.connection.pulsar.auth.PulsarAuthentication;
import com.fr.dp.datasource.connection.pulsar.auth.PulsarBasicAuthentication;
import com.fr.dp.datasource.connection.pulsar.auth.PulsarJWTAuthentication;
import com.fr.dp.datasource.connection.pulsar.auth.PulsarNoAuthentication;
import com.fr.dp.util.ConnectionUtil;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

@Component
public class PulsarConnectionProcessor extends AbstractConnectionTypeProcessor {

    public static final String CONNECTION_TYPE = "pulsar";

    public List<String> acceptConnectionTypes() {
        return Collections.singletonList(CONNECTION_TYPE);
    }

    public List<Class<? extends Connection>> acceptConnections() {
        return Collections.singletonList(PulsarConnectionConf.class);
    }

    public com.fr.data.impl.Connection convertToConnection(ConnectionInfoBean connectionInfoBean) throws Exception {
        String oldName = connectionInfoBean.getConnectionName();
        // When a connection id is present, it replaces the name as the key for finding the stored
        // connection during secret resolution.
        if (StringUtils.isNotEmpty(connectionInfoBean.getConnectionId())) {
            oldName = connectionInfoBean.getConnectionId();
        }
        return convertToPulsarConnection(oldName, connectionInfoBean.getConnectionData());
    }

    public ConnectionInfoBean convertToData(com.fr.data.impl.Connection connection) throws Exception {
        ConnectionInfoBean bean = new ConnectionInfoBean();
        PulsarConnectionConfBean connectionConfBean = convertToPulsarConnectionBean(connection);
        // A non-empty password or token is sent as eight asterisks and an empty one stays empty,
        // so a caller can tell a set secret from an unset one without seeing it.
        connectionConfBean.setPassword(com.fr.stable.StringUtils.isEmpty(connectionConfBean.getPassword()) ? "" : "********");
        connectionConfBean.setToken(com.fr.stable.StringUtils.isEmpty(connectionConfBean.getToken()) ? "" : "********");
        bean.setConnectionData(JsonUtil.toJsonString(connectionConfBean));
        bean.setConnectionType(CONNECTION_TYPE);
        return bean;
    }

    private PulsarConnectionConfBean convertToPulsarConnectionBean(com.fr.data.impl.Connection connection) {
        PulsarConnectionConf conf = (PulsarConnectionConf) connection;
        PulsarConnectionConfBean bean = new PulsarConnectionConfBean();
        bean.setWebServiceUrl(conf.getWebServiceUrl());
        bean.setBrokerUrl(conf.getBrokerUrl());
        bean.setEncoding(conf.getEncoding());
        PulsarAuthentication auth = conf.getAuthentication();
        // The auth type is derived from the runtime class of the stored authentication. Anything
        // that is neither basic nor JWT, including PulsarNoAuthentication, maps to NO.
        if(auth instanceof PulsarBasicAuthentication){
            bean.setUsername(((PulsarBasicAuthentication) auth).getUsername());
            bean.setPassword(((PulsarBasicAuthentication) auth).getPassword());
            bean.setAuthType(PulsarAuthType.BASIC);
        } else if(auth instanceof  PulsarJWTAuthentication){
            bean.setToken(((PulsarJWTAuthentication) auth).getToken());
            bean.setAuthType(PulsarAuthType.JWT);
        }else{
            bean.setAuthType(PulsarAuthType.NO);
        }
        return bean;
    }

    private com.fr.data.impl.Connection convertToPulsarConnection(String name, String data) {
        PulsarConnectionConf conf = new PulsarConnectionConf();
        PulsarConnectionConfBean bean = JsonUtil.parseToObject(data, PulsarConnectionConfBean.class);
        // Data that cannot be parsed causes a NullPointerException here instead of a partly filled
        // conf.
        Objects.requireNonNull(bean, "pulsar data[%s] cannot be deserialized to PulsarConnectionConfBean");

        // The urls must be set before the switch, because the lambdas below compare the stored
        // connection's urls with those in conf.
        conf.setWebServiceUrl(bean.getWebServiceUrl());
        conf.setBrokerUrl(bean.getBrokerUrl());
        conf.setEncoding(bean.getEncoding());
        switch (bean.getAuthType()){
            case BASIC:
                // The first lambda returns true only when the stored connection also uses basic
                // auth and both its urls equal the new ones. The second lambda reads that
                // connection's password, or returns an empty string if its auth is not basic.
                String decryptPassword = ConnectionUtil.decryptPassword(name, bean.getPassword(), nowConnection -> {
                    PulsarConnectionConf pulsarConnectionConf = (PulsarConnectionConf) nowConnection;
                    return (pulsarConnectionConf.getAuthentication() instanceof PulsarBasicAuthentication)
                            && StringUtils.equals(pulsarConnectionConf.getWebServiceUrl(), conf.getWebServiceUrl())
                            && StringUtils.equals(pulsarConnectionConf.getBrokerUrl(), conf.getBrokerUrl());
                }, oldConnection -> {
                    PulsarConnectionConf pulsarConnectionConf = (PulsarConnectionConf) oldConnection;
                    if (pulsarConnectionConf.getAuthentication() instanceof PulsarBasicAuthentication) {
                        return ((PulsarBasicAuthentication) pulsarConnectionConf.getAuthentication()).getPassword();
                    }
                    return "";
                });
                // The resolved password is encrypted in symmetric mode before storage, so the conf
                // holds only the encrypted form.
                String encryptPassword = EncryptUtil.encrypt(decryptPassword, "symmetric");
                conf.setAuthentication(new PulsarBasicAuthentication(bean.getUsername(), encryptPassword));
                break;
            case JWT:
                // a masked token keeps the token stored under this name while both urls stay the same
                String token = ConnectionUtil.storedSecret(name, bean.getToken(), oldConnection -> oldConnection instanceof PulsarConnectionConf
                        && ((PulsarConnectionConf) oldConnection).getAuthentication() instanceof PulsarJWTAuthentication
                        && StringUtils.equals(((PulsarConnectionConf) oldConnection).getWebServiceUrl(), conf.getWebServiceUrl())
                        && StringUtils.equals(((PulsarConnectionConf) oldConnection).getBrokerUrl(), conf.getBrokerUrl()),
                        oldConnection -> ((PulsarJWTAuthentication) ((PulsarConnectionConf) oldConnection).getAuthentication()).getToken());
                // Unlike the password, the resolved token is stored as returned, without going
                // through EncryptUtil.
                conf.setAuthentication(new PulsarJWTAuthentication(token));
                break;
            // NO and any other auth type store a PulsarNoAuthentication, and any username,
            // password or token sent is dropped.
            default:
                conf.setAuthentication(new PulsarNoAuthentication());
        }
        return conf;
    }
}
