/*
 * Registered as a Spring component, it converts between the web-facing ConnectionInfoBean, whose
 * data is a JSON text of JdyConnectionBean, and the stored JdyConnection for the single type
 * "jdy". On the way in, the API key passes through ConnectionUtil.decryptPassword and is
 * re-encrypted with the "symmetric" scheme. On the way out, a non-empty key is replaced by eight
 * asterisks in the returned data.
 */
package com.fr.dp.connect.jdy;

import com.fr.data.impl.Connection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.AbstractConnectionTypeProcessor;
import com.fr.dp.util.ConnectionUtil;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;

@Component
public class JdyConnectionProcessor extends AbstractConnectionTypeProcessor {
    public static final String CONNECTION_TYPE = "jdy";

    public List<String> acceptConnectionTypes() {
        return Collections.singletonList(CONNECTION_TYPE);
    }

    public List<Class<? extends Connection>> acceptConnections() {
        return Collections.singletonList(JdyConnection.class);
    }

    public Connection convertToConnection(ConnectionInfoBean bean) {
        String oldName = bean.getConnectionName();
        // A non-empty connection id takes precedence over the connection name as the identifier
        // handed to decryptPassword.
        if (StringUtils.isNotEmpty(bean.getConnectionId())) {
            oldName = bean.getConnectionId();
        }
        return convertToJDYConnection(oldName, bean.getConnectionData());
    }

    public ConnectionInfoBean convertToData(Connection connection) {
        ConnectionInfoBean bean = new ConnectionInfoBean();
        bean.setConnectionData(JsonUtil.toJsonString(convertToJDYConnectionBean(connection)));
        bean.setConnectionType(CONNECTION_TYPE);
        return bean;
    }

    public String[] getSchema(Connection connection) {
        return new String[0];
    }

    public String getConnectionType(Connection connection) {
        // Ignores its argument and always returns "jdy".
        return this.acceptConnectionTypes().get(0);
    }

    private JdyConnection convertToJDYConnection(String name, String data) {
        JdyConnection connection = new JdyConnection();
        JdyConnectionBean bean = JsonUtil.parseToObject(data, JdyConnectionBean.class);
        connection.setApps(JsonUtil.toJsonString(bean.getApps()));
        connection.setRetry(bean.getRetry());
        connection.setTimeZone(bean.getTimeZone());
        connection.setAutoTimeZone(bean.isAutoTimeZone());
        // decryptPassword receives the connection identifier, the key from the request and an
        // accessor that reads the key of a JdyConnection; its result is encrypted before storage
        // so that testConnection can decrypt it.
        String apiKey = EncryptUtil.encrypt(ConnectionUtil.decryptPassword(name,
                bean.getApiKey(), (c) -> ((JdyConnection) c).getApiKey()), "symmetric");
        connection.setApiKey(apiKey);
        connection.setDeployMode(bean.getDeployMode());
        connection.setBaseUrl(bean.getBaseUrl());
        connection.setCertFilePath(bean.getCertFilePath());
        connection.setOpenSSL(bean.isOpenSSL());
        return connection;
    }

    private JdyConnectionBean convertToJDYConnectionBean(Connection connection) {
        // The cast assumes a JdyConnection, the only class listed by acceptConnections.
        JdyConnection jdyConnection = (JdyConnection) connection;
        JdyConnectionBean jdyConnectionBean = new JdyConnectionBean();
        // An empty stored key yields "", and any other key yields "********".
        jdyConnectionBean.setApiKey(StringUtils.isEmpty(jdyConnection.getApiKey()) ? "" : "********");
        // The stored apps JSON string is parsed back into a list for the bean.
        jdyConnectionBean.setApps(JsonUtil.parseToObject(jdyConnection.getApps(), List.class));
        jdyConnectionBean.setAutoTimeZone(jdyConnection.isAutoTimeZone());
        jdyConnectionBean.setTimeZone(jdyConnection.getTimeZone());
        jdyConnectionBean.setRetry(jdyConnection.getRetry());
        jdyConnectionBean.setDeployMode(jdyConnection.getDeployMode());
        jdyConnectionBean.setBaseUrl(jdyConnection.getBaseUrl());
        jdyConnectionBean.setCertFilePath(jdyConnection.getCertFilePath());
        jdyConnectionBean.setOpenSSL(jdyConnection.isOpenSSL());
        return jdyConnectionBean;
    }
}
