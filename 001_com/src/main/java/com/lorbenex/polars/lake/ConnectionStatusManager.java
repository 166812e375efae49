/*
 * Tracks which connection ids are online, keeping a local set as a cache in front of a status
 * manager service. connectionIsAlive answers from the set when it can; otherwise it queries the
 * service and caches the id if it reports Online. A listener registered in the constructor adds
 * ids on Online transitions. For any other target status it removes the id and runs the supplied
 * removal callback. Both paths hold the same lock, so a query and a status change cannot
 * interleave.
 */
package com.lorbenex.polars.lake;

import com.lorbenex.polars.net.Status;
import com.lorbenex.polars.net.StatusChangeListener;
import com.lorbenex.polars.net.StatusIdentity;
import com.lorbenex.polars.net.StatusManagerService;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实时状态感知 :以状态管理器当前状态为准
 */
public class ConnectionStatusManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectionStatusManager.class);

    /**
     * Without this shared lock, a query that saw Online could add an id just after the listener
     * had removed it, leaving a stale entry in the set.
     */
    private Lock lock = new ReentrantLock();

    private final Set<String> connectionSet;
    private final StatusManagerService statusManagerService;

    private final Consumer<String> connectionRemoveAction;


    public ConnectionStatusManager(StatusManagerService statusManagerService, Consumer<String> connectionRemoveAction) {
        this.statusManagerService = statusManagerService;
        this.connectionSet = ConcurrentHashMap.newKeySet();
        this.connectionRemoveAction = connectionRemoveAction;
        // The listener is registered while the constructor is still running, so status changes can
        // arrive immediately; the fields it uses are already assigned above.
        statusManagerService.registerStatusListener(new ConnectionStatusListener());
    }

    /**
     * 检测当前 connection 是否为上线状态，若在 set 中则返回true，反之向状态管理器查询该连接的状态
     *
     * @param connectionId connection id
     * @return true or false
     */
    public boolean connectionIsAlive(String connectionId) {
        lock.lock();
        try {
            if (connectionSet.contains(connectionId)) {
                return true;
            }
            Status status = statusManagerService.getStatus(StatusIdentity.create(connectionId));
            // Any status other than Online counts as not alive, and such ids are not cached, so
            // each later call for them queries the service again.
            if (!status.equals(Status.Online)) {
                return false;
            } else {
                addAliveConnectionId(connectionId);
                return true;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 添加存活的连接
     */
    private void addAliveConnectionId(String connectionId) {
        connectionSet.add(connectionId);
        LOGGER.info("Alive connection set add alive connection : " + connectionId);
    }


    private class ConnectionStatusListener implements StatusChangeListener {

        @Override
        public void statusChange(StatusIdentity identity, Status from, Status to) {
            lock.lock();
            try {
                if (to.equals(Status.Online)) {
                    addAliveConnectionId(identity.getUuid());
                } else {
                    connectionSet.remove(identity.getUuid());
                    connectionRemoveAction.accept(identity.getUuid());
                    LOGGER.info("Alive connection set remove connection : " + identity.getUuid());
                }
            } finally {
                lock.unlock();
            }

        }
    }

}
