/*
 * Converts connections of type "sap" between the JSON carried by a ConnectionInfoBean and a
 * SapRfcConnectionConf. The public convertToConnection chooses the ID or the name and calls the
 * private overload. That overload parses the JSON into a SapErpConnectionBean, copies its matching
 * properties by reflection, and replaces the password with an encrypted one resolved through
 * ConnectionUtil.decryptPassword. convertToData reverses this by copying seven fields into a bean
 * and masking its password before serialising.
 */
package com.fr.dp.datasource.connection;

import com.fr.data.impl.Connection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.AbstractConnectionTypeProcessor;
import com.fr.dp.util.ConnectionUtil;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.beans.BeanUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;

@Component
public class SapErpConnectionProcessor extends AbstractConnectionTypeProcessor {

    public static final String CONNECTION_TYPE = "sap";

    @Override
    public List<String> acceptConnectionTypes() {
        return Collections.singletonList(CONNECTION_TYPE);
    }

    @Override
    public List<Class<? extends Connection>> acceptConnections() {
        return Collections.singletonList(SapRfcConnectionConf.class);
    }

    @Override
    public Connection convertToConnection(ConnectionInfoBean connectionInfoBean) throws Exception {
        String oldName = connectionInfoBean.getConnectionName();
        // The connection ID replaces the name when it is non-empty; for example, name "erp1" with
        // ID "x9" gives "x9". The overload taking two strings is private, so the call below does
        // not recurse.
        if (StringUtils.isNotEmpty(connectionInfoBean.getConnectionId())) {
            oldName = connectionInfoBean.getConnectionId();
        }
        return convertToConnection(oldName, connectionInfoBean.getConnectionData());
    }

    private SapRfcConnectionConf convertToConnection(String oldName, String data) {
        SapRfcConnectionConf connection = new SapRfcConnectionConf();
        SapErpConnectionBean connectionConfBean = JsonUtil.parseToObject(data, SapErpConnectionBean.class);
        // When the JSON parses to null, the connection is returned with every property at its
        // default, and no password lookup or encryption happens.
        if (connectionConfBean != null) {
            // The submitted password is copied along with the rest and overwritten just below.
            // Hostname and system number must be in place here before the predicate runs.
            BeanUtils.copyProperties(connectionConfBean, connection);
            // A masked password reuses the stored one only while host and system number stay the same.
            //得到加密后的密码
            String cryptedPassword = EncryptUtil.encrypt(ConnectionUtil.decryptPassword(oldName, connectionConfBean.getPassword(),
                    e -> StringUtils.equals(((SapRfcConnectionConf) e).getHostname(), connection.getHostname()) &&
                            StringUtils.equals(((SapRfcConnectionConf) e).getSystemNumber(), connection.getSystemNumber()),
                    e -> ((SapRfcConnectionConf) e).getPassword()),
                    "symmetric");
            connection.setPassword(cryptedPassword);
        }
        return connection;
    }

    @Override
    public ConnectionInfoBean convertToData(Connection connection) throws Exception {
        ConnectionInfoBean bean = new ConnectionInfoBean();
        SapErpConnectionBean connectionConfBean = convertToConnectionBean(connection);
        // The bean holds the stored password only until this line. After it, a non-empty value is
        // eight asterisks and an empty value stays empty.
        connectionConfBean.setPassword(StringUtils.isEmpty(connectionConfBean.getPassword()) ?
                "" : "********");
        bean.setConnectionData(JsonUtil.toJsonString(connectionConfBean));
        bean.setConnectionType(CONNECTION_TYPE);
        return bean;
    }

    private SapErpConnectionBean convertToConnectionBean(Connection connection) {
        SapRfcConnectionConf connectionConf = (SapRfcConnectionConf) connection;
        SapErpConnectionBean connectionConfBean = new SapErpConnectionBean();
        connectionConfBean.setHostname(connectionConf.getHostname());
        connectionConfBean.setClientNumber(connectionConf.getClientNumber());
        connectionConfBean.setLangCode(connectionConf.getLangCode());
        connectionConfBean.setRoute(connectionConf.getRoute());
        connectionConfBean.setUsername(connectionConf.getUsername());
        connectionConfBean.setPassword(connectionConf.getPassword());
        connectionConfBean.setSystemNumber(connectionConf.getSystemNumber());
        return connectionConfBean;
    }
}
