/*
 * Pairs a cluster server with the thread running its start() call, as returned by
 * ClusterNodeUtils.startServerLocalProcess; both fields are set once by create and only read
 * afterwards.
 */
package com.lorbenex.polars.server.clusternode;

import com.lorbenex.polars.server.ClusterServer;

public class LocalProcessClusterServer {
    private ClusterServer server;
    private Thread thread;

    private LocalProcessClusterServer(ClusterServer server, Thread thread) {
        this.server = server;
        this.thread = thread;
    }

    public static LocalProcessClusterServer create(ClusterServer server, Thread thread) {
        return new LocalProcessClusterServer(server, thread);
    }

    public ClusterServer getServer() {
        return server;
    }

    public Thread getThread() {
        return thread;
    }
}
