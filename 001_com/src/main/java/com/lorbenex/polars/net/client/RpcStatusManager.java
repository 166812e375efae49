/*
 * Client-side status manager that reads statuses from the master through StatusClient and passes
 * change notifications pushed by the master on to locally registered listeners. Registering and
 * setting a status are refused here, so those requests must be sent to the master.
 */
package com.lorbenex.polars.net.client;

import com.lorbenex.polars.net.AbstractStatusManager;
import com.lorbenex.polars.net.Status;
import com.lorbenex.polars.net.StatusChangeListener;
import com.lorbenex.polars.net.StatusIdentity;
import com.lorbenex.polars.net.StatusRegisterInfo;
import com.lorbenex.polars.net.StatusRegisterResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcStatusManager extends AbstractStatusManager {
    private final StatusClient statusClient;

    private static final Logger LOGGER = LoggerFactory.getLogger(RpcStatusManager.class);

    public RpcStatusManager(StatusClient statusClient) {
        this.statusClient = statusClient;
    }

    @Override
    public StatusRegisterResult register(StatusRegisterInfo info) {
        throw new UnsupportedOperationException("only support send register request to master");
    }

    @Override
    public Status getStatus(StatusIdentity identity) {
        return statusClient.getStatus(identity);
    }

    @Override
    public void setStatus(StatusIdentity identity, Status status, StatusRegisterInfo info) {
        throw new UnsupportedOperationException("only support send setStatus request to master");
    }


    /**
     * Package-private entry point used by WorkerStatusServiceImpl. Listeners run in list order and
     * are called even when from equals to. The first exception from a listener is logged and
     * rethrown, so the remaining listeners are skipped for that change.
     */
    void statusChange(StatusIdentity identity, Status from, Status to) {
        try {
            for (StatusChangeListener listener : listenerList) {
                listener.statusChange(identity, from, to);
            }
        } catch (Exception e) {
            LOGGER.error("listener status change  with exception ", e);
            throw e;
        }
    }
}
