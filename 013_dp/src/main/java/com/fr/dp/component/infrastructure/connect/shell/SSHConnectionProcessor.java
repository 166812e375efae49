/*
 * Adapts SSH connections between the platform's generic connection-info bean and SSHConnection
 * objects, and tests them by opening a command client. Saving goes through convertToConnection,
 * which parses the JSON connection data, resolves the password through ConnectionUtil and stores
 * it encrypted. Reading goes through convertToData, which serializes the fields back to JSON with
 * the password masked. Both directions cast the Connection to SSHConnection, so they work only
 * with objects of the class listed in acceptConnections.
 */
package com.fr.dp.component.infrastructure.connect.shell;

import com.fr.data.impl.Connection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.AbstractConnectionTypeProcessor;
import com.fr.dp.connect.shell.SSHConnection;
import com.fr.dp.util.ConnectionUtil;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.stereotype.Component;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * SSH连接处理器
 */
@Component
public class SSHConnectionProcessor extends AbstractConnectionTypeProcessor {
    /**
     * Type key returned by acceptConnectionTypes and getConnectionType, and written into every
     * bean built by convertToData.
     */
    public static final String CONNECTION_TYPE = "ssh";

    @Override
    public List<String> acceptConnectionTypes() {
        return Collections.singletonList(CONNECTION_TYPE);
    }

    @Override
    public List<Class<? extends Connection>> acceptConnections() {
        return Collections.singletonList(SSHConnection.class);
    }

    @Override
    public Connection convertToConnection(ConnectionInfoBean connectionInfoBean) throws Exception {
        String oldName = connectionInfoBean.getConnectionName();
        // A non-empty connection id takes precedence over the name as the key handed to the
        // password lookup; e.g. name "a" with id "42" passes "42".
        if (StringUtils.isNotEmpty(connectionInfoBean.getConnectionId())) {
            oldName = connectionInfoBean.getConnectionId();
        }
        return convertToSSHConnection(oldName, connectionInfoBean.getConnectionData());
    }

    @Override
    public ConnectionInfoBean convertToData(Connection connection) {
        ConnectionInfoBean connectionInfoBean = new ConnectionInfoBean();
        connectionInfoBean.setConnectionData(JsonUtil.toJsonString(convertToSSHConnectionBean(connection)));
        connectionInfoBean.setConnectionType(CONNECTION_TYPE);
        return connectionInfoBean;
    }

    @Override
    public void testConnection(Connection connection) throws IOException {
        // try-with-resources closes the client even when testConnection throws; the cast fails
        // with ClassCastException for any other Connection type.
        try (CommandClient client = CommandClientFactory.createClient((SSHConnection) connection)) {
            client.testConnection();
        }
    }

    @Override
    public String getConnectionType(Connection connection) {
        // Ignores the argument and returns "ssh", the only accepted type.
        return acceptConnectionTypes().get(0);
    }

    private SSHConnection convertToSSHConnection(String oldName, String connectionData) {
        SSHConnection sshConnection = new SSHConnection();
        SSHConnectionBean sshConnectionBean = JsonUtil.parseToObject(connectionData, SSHConnectionBean.class);
        sshConnection.setHostname(sshConnectionBean.getHostname());
        sshConnection.setPort(sshConnectionBean.getPort());
        sshConnection.setUsername(sshConnectionBean.getUsername());
        // Match rule handed to ConnectionUtil: a stored connection counts as the same endpoint
        // when both hostname and port equal the ones just parsed; username is not compared.
        Function<Connection, Boolean> check = dbConn -> {
            SSHConnection dbSshConnection = (SSHConnection) dbConn;
            return StringUtils.equals(dbSshConnection.getHostname(), sshConnection.getHostname())
                    && dbSshConnection.getPort() == sshConnection.getPort();
        };
        Function<Connection, String> getPassword = conn -> ((SSHConnection) conn).getPassword();
        String password = ConnectionUtil.decryptPassword(oldName, sshConnectionBean.getPassword(), check, getPassword);
        // The returned connection holds the output of EncryptUtil in "symmetric" mode, not the
        // value returned by decryptPassword.
        sshConnection.setPassword(EncryptUtil.encrypt(password, "symmetric"));
        return sshConnection;
    }

    private SSHConnectionBean convertToSSHConnectionBean(Connection connection) {
        SSHConnection sshConnection = (SSHConnection) connection;
        SSHConnectionBean sshConnectionBean = new SSHConnectionBean();
        sshConnectionBean.setHostname(sshConnection.getHostname());
        sshConnectionBean.setPort(sshConnection.getPort());
        sshConnectionBean.setUsername(sshConnection.getUsername());
        // The stored password never goes into the bean: a set password becomes eight asterisks and
        // an empty one an empty string, so a reader can only tell whether one exists.
        sshConnectionBean.setPassword(StringUtils.isEmpty(sshConnection.getPassword()) ? "" : "********");
        return sshConnectionBean;
    }

}
