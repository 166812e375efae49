/*
 * Keeps a remote workspace connection alive with scheduled heartbeats. The constructor builds the
 * proxy pool from the channel and takes the heartbeat proxy from that pool, then starts beating,
 * so heartbeat and connection are set before startHeartBeat reads them. Failed beats feed a
 * counter whose listener fires LostConnect, and close ends the heartbeat before stopping the
 * scheduler and the pool.
 */
package com.fr.workspace.engine.client;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.event.Counter;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.ListenerAdaptor;
import com.fr.log.FineLoggerFactory;
import com.fr.workspace.WorkContext;
import com.fr.workspace.WorkspaceEvent;
import com.fr.workspace.connect.WorkspaceClient;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.engine.channel.WorkspaceChannel;
import com.fr.workspace.engine.client.heartbeart.WorkspaceHeartbeat;
import com.fr.workspace.engine.rpc.WorkspaceProxyPool;
import com.fr.workspace.pool.WorkObjectPool;

import java.net.InetAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *
 * 远程工作空间管理器
 */
class FineWorkspaceClient implements WorkspaceClient {
    private final WorkspaceProxyPool pool;
    private final WorkspaceConnection connection;
    protected final WorkspaceHeartbeat heartbeat;
    /**
     * One named thread runs every beat, so beats never overlap.
     */
    private final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("FineWorkspaceClient"));

    FineWorkspaceClient(WorkspaceChannel channel) {
        assert channel != null;

        pool = new WorkspaceProxyPool(channel);
        connection = channel.getConnection();
        heartbeat = getPool().get(WorkspaceHeartbeat.class);
        startHeartBeat();
    }

    protected void startHeartBeat() {
        int interval = heartbeat.getInterval();

        // The counter gets a threshold of 3 and a LostConnect listener for the current work
        // context; a success resets it, so only failures with no success between them add up.
        final Counter counter = Counter.on(3, new ListenerAdaptor() {
            @Override
            protected void on(Event event) {
                EventDispatcher.fire(WorkspaceEvent.LostConnect, WorkContext.getCurrent());
            }
        });

        // A delay of 0 sends the first beat at once; the interval is in milliseconds and must be
        // positive, or scheduleAtFixedRate throws and the constructor fails.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    connection.update(InetAddress.getLocalHost().getHostAddress());
                    heartbeat.statefulBeat(connection).action();
                    counter.reset();
                } catch (Exception e) {
                    counter.count();
                }
            }
        }, 0, interval, TimeUnit.MILLISECONDS);
    }

    @Override
    public WorkObjectPool getPool() {
        return pool;
    }

    @Override
    public WorkspaceConnection getConnection() {
        return connection;
    }

    @Override
    public void close() {
        try {
            heartbeat.close(connection);
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            // Stops further beats and closes the pool even when telling the server failed; a beat
            // already running may still finish.
            scheduler.shutdown();
            pool.close();
        }
    }
}
