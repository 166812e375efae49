/*
 * Wraps named state hub services behind a small key/value API. Each entry can carry an alias, so
 * that entries can be deleted in bulk. It exposes one instance, the connection edit store.
 */
package com.fr.decision.webservice.utils;

import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;

/**
 * 平台的运行状态存储(集群内共享)
 */
public class DecisionStatusService {

    private DecisionStatusService() {
    }

    /**
     * 按键存取的状态, 每项可挂一个别名(例如客户端id)以便按别名批量删除
     */
    public static class StatusService {

        private final String serviceName;

        StatusService(String serviceName) {
            this.serviceName = serviceName;
        }

        /**
         * Looks up the service by name on every call rather than keeping a reference to it.
         */
        private StateHubService store() {
            return StateHubManager.applyForService(serviceName);
        }

        public <T> T get(String key) throws Exception {
            return store().get(key);
        }

        public void put(String key, Object value) throws Exception {
            store().put(key, value);
        }

        public void put(String key, Object value, String alias) throws Exception {
            // The single alias is wrapped in an array. deleteAlias later removes every entry
            // stored under that alias.
            store().put(key, value, new String[]{alias});
        }

        public void delete(String key) throws Exception {
            store().delete(key);
        }

        /**
         * 删除该别名下的所有项
         */
        public void deleteAlias(String alias) throws Exception {
            store().deleteAlias(alias);
        }
    }

    /**
     * This instance is shared by all callers. The constructor is package-private, so only this
     * package can create new stores.
     */
    private static final StatusService CONNECTION_EDIT = new StatusService(DecisionServiceConstants.CONNECTION_STATUS_SERVICE);

    /**
     * @return 数据连接的编辑锁
     */
    public static StatusService connectionEditService() {
        return CONNECTION_EDIT;
    }
}
