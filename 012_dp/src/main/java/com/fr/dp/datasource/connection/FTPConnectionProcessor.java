/*
 * Converts connections of type "ftp" between the JSON carried in a ConnectionInfoBean and an
 * FTPConnection, copying field by field. convertToConnection picks the ID or the name.
 * convertToFTPConnection then copies type, hostname, port, username, mode and encoding, builds a
 * predicate over those values, and passes the submitted password through
 * ConnectionUtil.decryptPassword and EncryptUtil.encrypt. convertToData goes the other way and
 * masks the password. Testing delegates to the connection itself, and the reported type is always
 * the single accepted one.
 */
package com.fr.dp.datasource.connection;

import com.fr.data.impl.Connection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.AbstractConnectionTypeProcessor;
import com.fr.dp.connect.ftp.FTPConnection;
import com.fr.dp.util.ConnectionUtil;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

@Component
public class FTPConnectionProcessor extends AbstractConnectionTypeProcessor {

    public static final String CONNECTION_TYPE = "ftp";

    @Override
    public List<String> acceptConnectionTypes() {
        return Collections.singletonList(CONNECTION_TYPE);
    }

    @Override
    public List<Class<? extends Connection>> acceptConnections() {
        return Collections.singletonList(FTPConnection.class);
    }

    @Override
    public Connection convertToConnection(ConnectionInfoBean bean) {
        String oldName = bean.getConnectionName();
        // A non-empty connection ID replaces the name as the first argument to decryptPassword.
        // For example, name "ftp-a" with an empty ID keeps "ftp-a".
        if (StringUtils.isNotEmpty(bean.getConnectionId())) {
            oldName = bean.getConnectionId();
        }
        return convertToFTPConnection(oldName, bean.getConnectionData());
    }

    @Override
    public ConnectionInfoBean convertToData(Connection connection) {
        ConnectionInfoBean bean = new ConnectionInfoBean();
        bean.setConnectionData(JsonUtil.toJsonString(convertToFTPConnectionBean(connection)));
        bean.setConnectionType(CONNECTION_TYPE);
        return bean;
    }

    @Override
    public void testConnection(Connection connection) throws Exception {
        connection.testConnection();
    }

    @Override
    public String getConnectionType(Connection connection) {
        // Returns "ftp", the only element of acceptConnectionTypes, whatever connection is passed.
        return acceptConnectionTypes().get(0);
    }

    private FTPConnection convertToFTPConnection(String oldName, String data) {
        FTPConnection ftpConnection = new FTPConnection();
        FTPConnectionBean bean = JsonUtil.parseToObject(data, FTPConnectionBean.class);
        ftpConnection.setType(bean.getType());
        ftpConnection.setHostname(bean.getHostname());
        ftpConnection.setPort(bean.getPort());
        ftpConnection.setUsername(bean.getUsername());
        ftpConnection.setMode(bean.getMode());
        ftpConnection.setEncoding(bean.getEncoding());
        // 验证是该连接下的不需要加密的密码，使用原始密码
        Function<Connection, Boolean> check = connection -> {
            // decryptPassword calls this with a stored connection. It reads ftpConnection's
            // hostname and port at call time, so the setters above must already have run. It
            // compares hostnames with StringUtils.equals and ports with ==.
            FTPConnection dbFtpConnection = (FTPConnection) connection;
            return StringUtils.equals(dbFtpConnection.getHostname(), ftpConnection.getHostname()) &&
                    dbFtpConnection.getPort() == ftpConnection.getPort();
        };
        //得到加密后的密码
        String password = EncryptUtil.encrypt(
                ConnectionUtil.decryptPassword(oldName, bean.getPassword(), check, e -> ((FTPConnection) e).getPassword()),
                "symmetric"
        );
        // Only the encrypted result of decryptPassword's output is stored, never the submitted
        // text as it arrived.
        ftpConnection.setPassword(password);
        return ftpConnection;
    }

    private FTPConnectionBean convertToFTPConnectionBean(Connection connection) {
        FTPConnection ftpConnection = (FTPConnection) connection;
        FTPConnectionBean ftpConnectionBean = new FTPConnectionBean();
        ftpConnectionBean.setType(ftpConnection.getType());
        ftpConnectionBean.setHostname(ftpConnection.getHostname());
        ftpConnectionBean.setPort(ftpConnection.getPort());
        ftpConnectionBean.setUsername(ftpConnection.getUsername());
        ftpConnectionBean.setMode(ftpConnection.getMode());
        ftpConnectionBean.setEncoding(ftpConnection.getEncoding());
        // Outgoing JSON carries eight asterisks for any non-empty password and an empty string
        // otherwise, never the encrypted value.
        ftpConnectionBean.setPassword(StringUtils.isEmpty(ftpConnection.getPassword()) ?
                "" : "********");
        return ftpConnectionBean;
    }
}
