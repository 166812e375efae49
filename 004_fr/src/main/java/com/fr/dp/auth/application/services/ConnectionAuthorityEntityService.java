/*
 * Checks access to data connections. A non-empty id list is accepted only when every id is among
 * the user's connections from ConnectionAuthRepository.
 */
package com.fr.dp.auth.application.services;

import com.fr.data.impl.Connection;
import com.fr.dp.auth.domain.connection.repository.ConnectionAuthRepository;
import com.fr.dp.auth.domain.valueobject.AuthorityCheckResult;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.I18nUtil;
import com.fr.file.ConnectionConfig;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;
import java.util.Map;
import java.util.Set;

@Service
public class ConnectionAuthorityEntityService implements AuthorityEntityService {
    @Autowired
    private ConnectionAuthRepository connectionAuthRepository;

    @Override
    public AuthorityCheckResult checkAuth(String userId, List<String> authorityIds) {
        // An empty or null id list is rejected instead of being trivially accepted.
        if (CollectionUtil.isEmpty(authorityIds)) {
            return AuthorityCheckResult.reject();
        }
        Set<String> userConnections = connectionAuthRepository.getUserConnections(userId);
        if (userConnections.containsAll(authorityIds)) {
            return AuthorityCheckResult.accept();
        }
        // When access is denied, the first id missing from the configured connections gives a
        // localized absence message. If every id exists, a plain rejection is returned. E.g. ids
        // [a,b], where the user owns only a and the configuration lacks b, give the message for b.
        Map<String, Connection> connectionsWithoutCheck = ConnectionConfig.getInstance().getConnectionsWithoutCheck();
        for (String id : authorityIds) {
            if (!connectionsWithoutCheck.containsKey(id)) {
                return AuthorityCheckResult.reject(I18nUtil.getLocText("FDL_Datasource_Authority_Check_Failed_Connection_Absence", id));
            }
        }
        return AuthorityCheckResult.reject();
    }
}
