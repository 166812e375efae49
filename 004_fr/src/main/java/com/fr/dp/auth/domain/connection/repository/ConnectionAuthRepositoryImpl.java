/*
 * Builds a user's set of connection names from the platform ConnectionService.
 */
package com.fr.dp.auth.domain.connection.repository;

import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.ConnectionService;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

@Repository
public class ConnectionAuthRepositoryImpl implements ConnectionAuthRepository {

    @Override
    public Set<String> getUserConnections(String userId) {
        ConnectionInfoBean[] connectionInfoBeans;
        try {
            // Any exception from the service is rethrown as an unchecked RuntimeException that
            // wraps the cause.
            connectionInfoBeans = ConnectionService.getInstance().getConnections(userId);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Collectors.toSet gives no order guarantee, and equal connection names collapse into one
        // entry.
        return Arrays.stream(connectionInfoBeans).map(ConnectionInfoBean::getConnectionName).collect(Collectors.toSet());
    }


}
