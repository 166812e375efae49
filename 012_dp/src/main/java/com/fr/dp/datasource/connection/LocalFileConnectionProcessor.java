/*
 * Maps connections of type "file" between the JSON in a ConnectionInfoBean and a
 * LocalFileConnection that holds only a path. Incoming JSON is parsed into a
 * LocalFileConnectionBean, and its path goes through PathUtil.checkPathSpan before being set.
 * Outgoing conversion copies the path back into a bean and serialises it. Testing delegates to the
 * connection, the schema list is always empty, and the reported type is always "file".
 */
package com.fr.dp.datasource.connection;

import com.fr.data.impl.Connection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.AbstractConnectionTypeProcessor;
import com.fr.dp.connect.file.LocalFileConnection;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.PathUtil;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;

@Component
public class LocalFileConnectionProcessor extends AbstractConnectionTypeProcessor {

    public static final String CONNECTION_TYPE = "file";

    @Override
    public List<String> acceptConnectionTypes() {
        return Collections.singletonList(CONNECTION_TYPE);
    }

    @Override
    public List<Class<? extends Connection>> acceptConnections() {
        return Collections.singletonList(LocalFileConnection.class);
    }

    @Override
    public Connection convertToConnection(ConnectionInfoBean bean) {
        String oldName = bean.getConnectionName();
        if (StringUtils.isNotEmpty(bean.getConnectionId())) {
            oldName = bean.getConnectionId();
        }
        return convertToFileConnection(oldName, bean.getConnectionData());
    }

    @Override
    public ConnectionInfoBean convertToData(Connection connection) {
        ConnectionInfoBean bean = new ConnectionInfoBean();
        bean.setConnectionData(JsonUtil.toJsonString(convertToFileConnectionBean(connection)));
        bean.setConnectionType(CONNECTION_TYPE);
        return bean;
    }

    @Override
    public void testConnection(Connection connection) throws Exception {
        // Delegates to the connection's own testConnection, passing through any exception it
        // throws.
        connection.testConnection();
    }

    @Override
    public String[] getSchema(Connection connection) {
        // Returns an empty array rather than null, so schema listings for a file connection get no
        // entries.
        return new String[0];
    }

    @Override
    public String getConnectionType(Connection connection) {
        return acceptConnectionTypes().get(0);
    }


    private LocalFileConnection convertToFileConnection(String oldName, String data) {
        LocalFileConnection connection = new LocalFileConnection();
        LocalFileConnectionBean bean = JsonUtil.parseToObject(data, LocalFileConnectionBean.class);

        String path = bean.getPath();
        // The check runs before setPath, so if it throws, no connection carrying that path is
        // returned.
        PathUtil.checkPathSpan(path);
        connection.setPath(path);

        return connection;
    }

    private LocalFileConnectionBean convertToFileConnectionBean(Connection connection) {
        LocalFileConnection fileConnection = (LocalFileConnection) connection;
        LocalFileConnectionBean fileConnectionBean = new LocalFileConnectionBean();
        // Only the path is carried; unlike the other processors here, there is no password to
        // mask.
        fileConnectionBean.setPath(fileConnection.getPath());
        return fileConnectionBean;
    }
}
