/*
 * Manages data connections the same way for every caller. Lookups go through ConnectionConfig's
 * getConnectionWithoutCheck and getConnectionsWithoutCheck, and only adding a connection uses the
 * user id, resolving it to a user name stored as the creator. ConnectionProcessorFactory handles
 * writes and picks a processor by connection type. Reads build beans from the config's
 * name-to-connection map, filtered by a case-insensitive keyword on the name. Update and delete
 * look the connection up first and throw ConnectionNotExistException when it is absent.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.User;
import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.JDBCConnectionBean;
import com.fr.decision.webservice.exception.connection.ConnectionTypeNotAdapted;
import com.fr.decision.webservice.exception.general.ConnectionNotExistException;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.ConnectionProcessorFactory;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.JDBCConnectionProcessor;
import com.fr.file.ConnectionConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据连接管理: 连接不区分使用者, 凡能进入数据连接管理的用户都可查看和维护全部连接
 */
public class DefaultConnectionController implements ConnectionController {

    @Override
    public void addConnectionInfo(String userId, ConnectionInfoBean bean) throws Exception {
        // The creator is null when no user has the given id, and the bean is then passed on with a
        // null creator.
        bean.setCreator(username(userId));
        ConnectionProcessorFactory.addConnection(bean);
    }

    @Override
    public void updateConnectionInfo(String userId, ConnectionInfoBean bean) throws Exception {
        // A non-empty connection id names the stored connection before the edit, so a rename can
        // be found; without an id the current name is taken as the old one. For example, id "a"
        // with name "b" looks up "a" and passes "a" as the old name along with a bean named "b".
        String oldName = bean.getConnectionId() == null || bean.getConnectionId().isEmpty() ? bean.getConnectionName() : bean.getConnectionId();
        Connection old = ConnectionConfig.getInstance().getConnectionWithoutCheck(oldName);
        if (old == null) {
            throw new ConnectionNotExistException();
        }
        // Keeps the stored creator when the request carries none, so an edit does not clear it.
        if (bean.getCreator() == null) {
            bean.setCreator(old.getCreator());
        }
        ConnectionProcessorFactory.updateConnection(oldName, bean);
    }

    @Override
    public void deleteConnectionInfoByName(String userId, String connectionName) throws Exception {
        Connection connection = ConnectionConfig.getInstance().getConnectionWithoutCheck(connectionName);
        if (connection == null) {
            throw new ConnectionNotExistException();
        }
        // The processor is chosen from the stored connection's type, not from the request.
        ConnectionProcessorFactory.getProcessor(connection).deleteConnection(connectionName);
    }

    @Override
    public ConnectionInfoBean[] getConnections(String userId, String keyword) throws Exception {
        List<ConnectionInfoBean> result = new ArrayList<>();
        for (Map.Entry<String, Connection> entry : ConnectionConfig.getInstance().getConnectionsWithoutCheck().entrySet()) {
            if (!matches(entry.getKey(), keyword)) {
                continue;
            }
            // Connection types with no processor make createConnectionInfoBean throw
            // ConnectionTypeNotAdapted, and those entries are dropped instead of failing the whole
            // list.
            try {
                result.add(ConnectionProcessorFactory.createConnectionInfoBean(entry.getKey(), entry.getValue()));
            } catch (ConnectionTypeNotAdapted ignore) {
                // 没有处理器的连接类型不展示
            }
        }
        return result.toArray(new ConnectionInfoBean[0]);
    }

    @Override
    public ConnectionInfoBean[] getConnections(String userId, String keyword, AuthorityType authorityType) throws Exception {
        // The authority type is ignored, so this returns exactly what the two-argument form
        // returns.
        return getConnections(userId, keyword);
    }

    @Override
    public JDBCConnectionBean[] getJDBCConnections(String userId, String keyword, AuthorityType authorityType, boolean withPassword) throws Exception {
        List<JDBCConnectionBean> result = new ArrayList<>();
        for (Map.Entry<String, Connection> entry : ConnectionConfig.getInstance().getConnectionsWithoutCheck().entrySet()) {
            // Non-JDBC connections are skipped before the keyword is tested.
            if (!(entry.getValue() instanceof JDBCDatabaseConnection) || !matches(entry.getKey(), keyword)) {
                continue;
            }
            JDBCConnectionBean bean = JDBCConnectionProcessor.KEY.convertToJDBCConnectionBean(entry.getValue(), withPassword);
            // Name and id are both the map key, so an update that sends this id back finds the
            // same entry.
            bean.setConnectionName(entry.getKey());
            bean.setConnectionId(entry.getKey());
            bean.setConnectionType(JDBCConnectionProcessor.KEY.getConnectionType(entry.getValue()));
            result.add(bean);
        }
        return result.toArray(new JDBCConnectionBean[0]);
    }

    @Override
    public boolean hasAuthority(String userId, String connectionName, AuthorityType authorityType) throws Exception {
        // Any existing connection counts as any authority for any user, and an unknown name gives
        // false.
        return ConnectionConfig.getInstance().getConnectionWithoutCheck(connectionName) != null;
    }

    /**
     * A null or empty keyword matches every name; otherwise the check is a case-insensitive
     * substring test, e.g. "MySQL_Prod" matches "prod". A null name never matches a non-empty
     * keyword.
     */
    private static boolean matches(String name, String keyword) {
        return keyword == null || keyword.isEmpty() || (name != null && name.toLowerCase().contains(keyword.toLowerCase()));
    }

    /**
     * Returns null for an unknown user id instead of throwing.
     */
    private static String username(String userId) throws Exception {
        User user = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class).getUserByUserId(userId);
        return user == null ? null : user.getUserName();
    }
}
