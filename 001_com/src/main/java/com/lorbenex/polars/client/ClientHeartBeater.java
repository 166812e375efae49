/*
 * Keeps a client marked online with a status service by sending periodic heartbeats from a
 * one-thread scheduler. The first startHeartBeat, or the first getId, registers with the service
 * to obtain the client id and the heartbeat interval. It then schedules an Online status report at
 * that fixed rate, starting immediately. stopHeartBeat cancels the task and reports Offline. The
 * id, interval and scheduled future are shared fields, and the public methods synchronize on the
 * instance. Closing cancels the current task and shuts the executor down.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.SuccessResult;
import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.proto.net.SetStatusRequest;
import com.lorbenex.polars.proto.net.StatusIdentityProto;
import com.lorbenex.polars.proto.net.StatusProto;
import com.lorbenex.polars.proto.net.StatusRegisterResultProto;
import com.lorbenex.polars.proto.net.StatusServiceGrpc;
import com.lorbenex.polars.proto.net.StatusType;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientHeartBeater extends BaseCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientHeartBeater.class);
    private final ScheduledExecutorService heartBeater;
    /**
     * Called on every request, so each heartbeat and status change uses whatever stub the supplier
     * returns at that moment.
     */
    private final Supplier<StatusServiceGrpc.StatusServiceBlockingStub> statusStub;
    private String id;
    private long heartBeatIntervalMs;
    private ScheduledFuture scheduledFuture;

    public ClientHeartBeater(Supplier<StatusServiceGrpc.StatusServiceBlockingStub> statusStub) {
        this.statusStub = statusStub;
        // A single thread means heartbeat sends never overlap one another.
        this.heartBeater = Executors.newScheduledThreadPool(1);
        closer.register(() -> Utils.closeExecutorService(heartBeater));
    }

    @Override
    protected void start0() {

    }

    public synchronized Result startHeartBeat() {
        init();
        // Initial delay is 0, so the first Online report goes out at once, then every
        // heartbeatIntervalMs.
        this.scheduledFuture = heartBeater.scheduleAtFixedRate(() -> {
            // Failures are logged and swallowed on purpose, because a periodic task that throws is
            // not run again by scheduleAtFixedRate.
            try {
                statusStub.get().setStatus(SetStatusRequest.newBuilder()
                        .setId(StatusIdentityProto.newBuilder().setId(id))
                        .setStatus(StatusProto.newBuilder().setType(StatusType.Online)).build());
            } catch (Exception e) {
                LOGGER.error("heartBeat client got error, try again", e);
            }
        }, 0, heartBeatIntervalMs, TimeUnit.MILLISECONDS);
        // Returns a SuccessResult built from an empty string and the registered client id.
        return new SuccessResult<>("", id);
    }

    /**
     * Registers only while id is null; if register throws, id stays null, nothing is scheduled,
     * and the exception reaches the caller.
     */
    private void init() {
        if (id == null) {
            StatusRegisterResultProto res = statusStub.get().register(Empty.getDefaultInstance());
            id = res.getId().getId();
            LOGGER.info("Client register heart beat success, client id : {}", id);
            // The interval comes from the server config; a value of zero or less makes
            // scheduleAtFixedRate throw IllegalArgumentException.
            this.heartBeatIntervalMs = res.getConfig().getHeartBeatIntervalMs();
            // Registered once, together with the registration; the hook reads scheduledFuture when
            // it runs, so it cancels whichever task is current at close time.
            closer.register(() -> {
                if (scheduledFuture != null) {
                    scheduledFuture.cancel(true);
                }
            });
        }
    }

    /**
     * Does nothing when no task is scheduled; the task is cancelled before Offline is sent so that
     * no later scheduled Online report follows it; if the Offline call throws, scheduledFuture is
     * not cleared.
     */
    public synchronized void stopHeartBeat() {
        if (this.scheduledFuture != null) {
            this.scheduledFuture.cancel(true);
            statusStub.get().setStatus(SetStatusRequest.newBuilder()
                    .setId(StatusIdentityProto.newBuilder().setId(id))
                    .setStatus(StatusProto.newBuilder().setType(StatusType.Offline)).build());
            this.scheduledFuture = null;
        }
    }

    /**
     * Lazily registers and starts heartbeating, so the first call to getId has the side effect of
     * beginning Online reports.
     */
    public synchronized String getId() {
        if (id == null) {
            this.startHeartBeat();
        }
        return id;
    }
}
