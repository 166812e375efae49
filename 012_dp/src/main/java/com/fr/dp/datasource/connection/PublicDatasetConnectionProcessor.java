/*
 * Handles the "finepublicdataset" connection type, turning the JSON in a ConnectionInfoBean into a
 * PublicDatasetConnection and back. Inbound, host, port and username are copied first. A predicate
 * over them and a password getter are then handed, with the submitted password, to
 * ConnectionUtil.decryptPassword, and the result is encrypted before url and maxWait are copied.
 * Outbound, all six fields are put into a PublicDatasetConnectionBean with the password masked,
 * and that bean is serialised as the connection data.
 */
package com.fr.dp.datasource.connection;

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
import java.util.function.Function;

@Component
public class PublicDatasetConnectionProcessor extends AbstractConnectionTypeProcessor {

    public static final String CONNECTION_TYPE = "finepublicdataset";

    @Override
    public List<String> acceptConnectionTypes() {
        return Collections.singletonList(CONNECTION_TYPE);
    }

    @Override
    public List<Class<? extends Connection>> acceptConnections() {
        return Collections.singletonList(PublicDatasetConnection.class);
    }

    @Override
    public Connection convertToConnection(ConnectionInfoBean bean) throws Exception {
        String oldName = bean.getConnectionName();
        // A non-empty ID takes precedence over the name. For example, an empty ID with name "pd"
        // leaves the value as "pd".
        if (StringUtils.isNotEmpty(bean.getConnectionId())) {
            oldName = bean.getConnectionId();
        }
        return convertToDatasetConnection(oldName, bean.getConnectionData());
    }

    private Connection convertToDatasetConnection(String oldName, String data) {
        PublicDatasetConnection publicDatasetConnection = new PublicDatasetConnection();
        PublicDatasetConnectionBean bean = JsonUtil.parseToObject(data, PublicDatasetConnectionBean.class);
        publicDatasetConnection.setHost(bean.getHost());
        publicDatasetConnection.setPort(bean.getPort());
        publicDatasetConnection.setUsername(bean.getUsername());
        // 验证这个连接下的不需要加密的是否匹配，使用原始密码
        Function<Connection, Boolean> check = connection -> {
            // decryptPassword calls this with a stored connection. It reads the host and port of
            // the connection being built at call time, so both must be set before that call, and
            // it compares them as strings.
            PublicDatasetConnection dbFtpConnection = (PublicDatasetConnection) connection;
            return StringUtils.equals(dbFtpConnection.getHost(), publicDatasetConnection.getHost()) &&
                    StringUtils.equals(dbFtpConnection.getPort(), publicDatasetConnection.getPort());
        };
        // 得到加密后的密码
        String password = EncryptUtil.encrypt(
                ConnectionUtil.decryptPassword(oldName, bean.getPassword(), check, e -> ((PublicDatasetConnection) e).getPassword()),
                "symmetric"
        );
        // Only the encrypted output is stored, never the submitted text directly.
        publicDatasetConnection.setPassword(password);
        publicDatasetConnection.setUrl(bean.getUrl());
        // maxWait is taken from the bean as it is, with no default applied here.
        publicDatasetConnection.setMaxWait(bean.getMaxWait());
        return publicDatasetConnection;
    }

    private PublicDatasetConnectionBean convertToDatasetConnectionBean(Connection connection) {
        PublicDatasetConnection publicDatasetConnection = (PublicDatasetConnection) connection;
        PublicDatasetConnectionBean publicDatasetConnectionBean = new PublicDatasetConnectionBean();
        publicDatasetConnectionBean.setHost(publicDatasetConnection.getHost());
        publicDatasetConnectionBean.setPort(publicDatasetConnection.getPort());
        publicDatasetConnectionBean.setUsername(publicDatasetConnection.getUsername());
        // Any non-empty stored password becomes eight asterisks and an empty one stays empty, so
        // the encrypted value never leaves in the JSON.
        publicDatasetConnectionBean.setPassword(StringUtils.isEmpty(publicDatasetConnection.getPassword()) ?
                "" : "********");
        publicDatasetConnectionBean.setUrl(publicDatasetConnection.getUrl());
        publicDatasetConnectionBean.setMaxWait(publicDatasetConnection.getMaxWait());
        return publicDatasetConnectionBean;
    }

    @Override
    public ConnectionInfoBean convertToData(Connection connection) throws Exception {
        ConnectionInfoBean bean = new ConnectionInfoBean();
        bean.setConnectionData(JsonUtil.toJsonString(convertToDatasetConnectionBean(connection)));
        bean.setConnectionType(CONNECTION_TYPE);
        return bean;
    }
}
