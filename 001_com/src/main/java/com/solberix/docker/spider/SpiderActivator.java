package com.solberix.docker.spider;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.spider.SpiderServer;

import java.io.IOException;

/**
 * Serves the extraction engine's services from inside an engine process. The engine's BI module
 * creates it by name and starts it once the engine is loaded; the engine itself is set up by the
 * host's first initSpiderEngine call.
 */
public class SpiderActivator {

    /**
     * Serves on the configured server port.
     */
    public void start() throws IOException {
        new SpiderServer(ClientConfig.INSTANCE.getInt(ClientPropertyKey.SERVER_RPC_PORT)).start();
    }
}
