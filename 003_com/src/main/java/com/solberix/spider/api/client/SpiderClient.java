package com.solberix.spider.api.client;

import com.solberix.spider.api.SpiderDataWriter;

public interface SpiderClient extends SpiderDataWriter {

    /**
     * start to connection to server.
     */
    void open(String host, int port);

    /**
     * close the connection to server.
     */
    void close();
}
