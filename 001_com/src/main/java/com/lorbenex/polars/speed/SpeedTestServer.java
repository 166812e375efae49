/*
 * Runs a standalone gRPC server for SpeedTestServiceImpl. main picks the port, and start builds
 * and starts the server, then blocks the caller until it terminates. stop is also reached when
 * that wait is interrupted; it shuts the server down and clears the reference, so a repeated stop
 * does nothing.
 */
package com.lorbenex.polars.speed;

import io.grpc.Server;
import io.grpc.ServerBuilder;

/**
 * 提供双向传递数据的功能
 *
 */
public class SpeedTestServer {

    private int port = 20206;
    private Server server;

    public SpeedTestServer(int port) {
        this.port = port;
    }

    public static void main(String... args) throws Exception {
        int port = 20206;
        // Exactly one argument sets the port; any other count keeps 20206, and non-numeric text
        // throws from parseInt.
        if (args.length == 1) {
            port = Integer.parseInt(args[0]);
        }

        SpeedTestServer server = new SpeedTestServer(port);

        server.start();
    }

    public void start() throws Exception {
        server = ServerBuilder.forPort(port)
                .addService(new SpeedTestServiceImpl())
                .build()
                .start();

        try {
            server.awaitTermination();
        } catch (InterruptedException e) {
            stop();
        }
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                server.shutdown();
                server = null;
                System.out.println("SpeedTestServiceImpl stop");
            } catch (Throwable t) {
                System.out.println("SpeedTestServiceImpl server stop failed");
                t.printStackTrace();
            }
        }
    }
}
