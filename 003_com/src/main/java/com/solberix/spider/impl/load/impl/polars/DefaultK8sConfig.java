/*
 * Reports a fixed master endpoint, host name "master" and port 8000, through MasterMessage; both
 * values are constants, so every call returns the same pair.
 */
package com.solberix.spider.impl.load.impl.polars;

import com.solberix.environment.cluster.MasterMessage;

public class DefaultK8sConfig implements MasterMessage {
    private static final int MASTER_PORT = 8000;

    private static final String MASTER_IP = "master";

    @Override
    public String getMasterIp() {
        return MASTER_IP;
    }

    @Override
    public int getMasterPort() {
        return MASTER_PORT;
    }
}
