/*
 * Translates between a ConnectionInfoBean, whose connectionData holds JSON, and an
 * ElasticSearchConnectionConf registered under the "ElasticSearch" type. Inbound, the JSON is
 * parsed into an ElasticSearchConnectionConfBean, and its matching properties are copied onto a
 * new connection. The submitted password is then resolved through ConnectionUtil.decryptPassword
 * and encrypted before storage. Outbound, host, port, username and password are copied into a bean
 * whose password is masked before serialisation, so the stored password is not returned in the
 * JSON.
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
public class ElasticSearchConnectionProcessor extends AbstractConnectionTypeProcessor {

    @Override
    public List<String> acceptConnectionTypes() {
        return Collections.singletonList("ElasticSearch");
    }

    @Override
    public List<Class<? extends Connection>> acceptConnections() {
        return Collections.singletonList(ElasticSearchConnectionConf.class);
    }

    @Override
    public Connection convertToConnection(ConnectionInfoBean connectionInfoBean) throws Exception {
        // A non-empty connection ID wins over the name. For example, name "es1" with ID "7" yields
        // "7", while an empty ID leaves "es1". This value is what decryptPassword receives first.
        String oldName = connectionInfoBean.getConnectionName();
        if (StringUtils.isNotEmpty(connectionInfoBean.getConnectionId())) {
            oldName = connectionInfoBean.getConnectionId();
        }
        return convertToESConnection(oldName, connectionInfoBean.getConnectionData());
    }
    @Override
    public ConnectionInfoBean convertToData(Connection connection) throws Exception {
        ConnectionInfoBean bean = new ConnectionInfoBean();
        ElasticSearchConnectionConfBean connectionConfBean = convertToESConnectionBean(connection);
        // A non-empty stored password becomes eight asterisks and an empty one stays empty, so
        // clients can tell whether a password exists without seeing it.
        connectionConfBean.setPassword(StringUtils.isEmpty(connectionConfBean.getPassword()) ?
                "" : "********");
        bean.setConnectionData(JsonUtil.toJsonString(connectionConfBean));
        bean.setConnectionType("ElasticSearch");
        return bean;
    }

    private ElasticSearchConnectionConfBean convertToESConnectionBean(Connection connection) {
        ElasticSearchConnectionConf connectionConf = (ElasticSearchConnectionConf) connection;
        ElasticSearchConnectionConfBean connectionConfBean = new ElasticSearchConnectionConfBean();
        connectionConfBean.setHost(connectionConf.getHost());
        connectionConfBean.setPort(connectionConf.getPort());
        connectionConfBean.setUsername(connectionConf.getUsername());
        connectionConfBean.setPassword(connectionConf.getPassword());
        return connectionConfBean;
    }

    private ElasticSearchConnectionConf convertToESConnection(String name, String data) {
        ElasticSearchConnectionConf connection = new ElasticSearchConnectionConf();
        ElasticSearchConnectionConfBean connectionConfBean = JsonUtil.parseToObject(data, ElasticSearchConnectionConfBean.class);
        // copyProperties also copies the submitted password onto the connection, where it stays
        // only until the encrypted value replaces it below. Host and port must be copied here
        // first, because the predicate passed to decryptPassword reads them from this connection.
        BeanUtils.copyProperties(connectionConfBean, connection);
        // A masked password reuses the stored one only while host and port stay the same.
        //得到加密后的密码
        String cryptedPassword = EncryptUtil.encrypt(ConnectionUtil.decryptPassword(name, connectionConfBean.getPassword(),
                e -> StringUtils.equals(((ElasticSearchConnectionConf) e).getHost(), connection.getHost()) &&
                        StringUtils.equals(((ElasticSearchConnectionConf) e).getPort(), connection.getPort()),
                e -> ((ElasticSearchConnectionConf) e).getPassword()),
                "symmetric");
        // The stored password is always EncryptUtil's output for the "symmetric" argument, applied
        // to whatever decryptPassword returned.
        connection.setPassword(cryptedPassword);
        return connection;
    }

}
