/*
 * Runs database actions through a shared executor, cancels them by action id, writes script logs,
 * and checks whether a user may use a connection. The service passes itself to each action as its
 * context, so the action can call updateScriptLog back while the executor runs it. The action must
 * get its context before it goes to the executor.
 */
package com.fr.dp.datacenter.dbtool.application.services;

import com.fr.dp.auth.domain.connection.repository.ConnectionAuthRepository;
import com.fr.dp.datacenter.dbtool.application.action.AbstractDBAction;
import com.fr.dp.datacenter.dbtool.application.action.context.DBActionContext;
import com.fr.dp.datacenter.dbtool.application.executor.DBActionExecutor;
import com.fr.dp.datacenter.dbtool.domain.valueobject.DBActionResult;
import com.fr.dp.datacenter.dbtool.exception.DataCenterDBToolErrorCode;
import com.fr.dp.datacenter.dbtool.exception.DataCenterDBToolException;
import com.fr.dp.datacenter.scripts.domain.repositories.dao.SQLScriptDAO;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.Set;

@Service
public class DataCenterDBToolService implements DBActionContext {

    @Autowired
    private SQLScriptDAO sqlScriptDAO;
    @Autowired
    private DBActionExecutor executor;
    @Autowired
    private ConnectionAuthRepository connectionAuthRepository;

    public DBActionResult executeDBAction(AbstractDBAction action) {
        // The context is set first so that the action can reach updateScriptLog during execution;
        // the action id passed to the executor is the same id that cancelDBAction later takes.
        action.setContext(this);
        return executor.execute(action.getActionId(), action);
    }

    public void cancelDBAction(String actionId) {
        executor.cancel(actionId);
    }

    @Override
    public void updateScriptLog(String scriptId, String logContent) {
        sqlScriptDAO.updateLastLog(scriptId, logContent);
    }

    /**
     * Throws when the connection name is not in the set of connections the repository returns for
     * the user; it returns normally when the name is found.
     */
    public void checkAuthority(String userId, String connectionName) {
        Set<String> userConnections = connectionAuthRepository.getUserConnections(userId);
        if (!userConnections.contains(connectionName)) {
            // 无权访问连接
            throw DataCenterDBToolException.asException(DataCenterDBToolErrorCode.CONNECTION_INVALID_ERROR,
                    String.format(InterProviderFactory.getProvider().getLocText("FDL_DataCenter_Connection_Invalid"), connectionName));
        }
    }
}
