/*
 * Reports a fixed master endpoint, host name "master" and port 30185, through MasterMessage; the
 * two worker ports are held as constants beside it.
 */
package com.solberix.spider.impl.load.impl.polars;

import com.solberix.environment.cluster.MasterMessage;

public class MockTestNodeConfig implements MasterMessage {
    private final static int WORKER_PORT1 = 30044;
    private final static int WORKER_PORT2 = 30055;
    private final static int MASTER_PORT = 30185;

    private final static String MASTER_IP = "master";

    @Override
    public String getMasterIp() {
        return MASTER_IP;
    }

    @Override
    public int getMasterPort() {
        return MASTER_PORT;
    }
}
