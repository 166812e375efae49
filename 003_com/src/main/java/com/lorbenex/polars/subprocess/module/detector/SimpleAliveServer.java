package com.lorbenex.polars.subprocess.module.detector;

/**
 * The alive state of the process that started the engine's subprocesses. A subprocess asks with
 * the id it was given; the answer is yes only while this server runs and the id is its own.
 */
public class SimpleAliveServer {
    private final String id;
    private volatile boolean running = false;

    public SimpleAliveServer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isAlive(String id) {
        return running && this.id.equals(id);
    }
}
