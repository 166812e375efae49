/*
 * Returns a Polars session for a config's server address, registering the config with the shared
 * PolarsDriver singleton on first use. Registration is keyed by server IP and preferred port, so
 * later calls for the same pair reuse the stored config.
 */
package com.fr.dp.publicdata.fdl.utils;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.PolarsDriver;
import com.lorbenex.polars.api.Session;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Optional;

public class PolarsDriverWrapper {

    private static final int MIN_PORT_NUMBER = 1024;

    private static final int MAX_PORT_NUMBER = 65535;

    public static Session getSession(Config config){
        String ip = config.getServerIP();
        int port = config.getServerPreferPort();

        Optional<Config> configOptional = PolarsDriver.getInstance().getConfig(ip,port);

        if(!configOptional.isPresent()) {
            // pick a free local port for the grpc client before registering the session
            int availablePort;
            do {
                availablePort = generateRandomPort();
            } while (!isPortAvailable(availablePort));
            
            config.setProperty("polars.client.grpc.server.port", String.valueOf(availablePort));
            PolarsDriver.getInstance().registerSessionInfoIfNotExist(ip,port,config);
        }

        return PolarsDriver.getInstance().apply(ip,port);
    }

    private static int generateRandomPort() {
        // The range is 1024 to 65535 inclusive. Example: Math.random() returning 0.5 gives 1024 +
        // 32256 = 33280.
        return MIN_PORT_NUMBER + (int) (Math.random() * (MAX_PORT_NUMBER - MIN_PORT_NUMBER + 1));
    }

    private static boolean isPortAvailable(int port) {
        // Binding succeeds only if the port is free, and try-with-resources closes the socket so
        // the port is released again.
        try (ServerSocket serverSocket = new ServerSocket(port)) {
            serverSocket.setReuseAddress(true);
            return true;
        } catch (IOException ignored) {
        }
        return false;
    }
}
