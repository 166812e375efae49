package com.fr.dp.mq.bean;

import java.util.Map;

/**
 * Message queue settings of pipelines as shown in the front end: MQ type code, connection config
 * map, whether the connection test succeeded and whether the queue has been set up.
 */
public class MQConfigBean {

    private int type;

    private Map<String, Object> config;

    private boolean testSuccess;

    private boolean init;

    public MQConfigBean() {
    }

    public MQConfigBean(int type, Map<String, Object> config, boolean testSuccess, boolean init) {
        this.type = type;
        this.config = config;
        this.testSuccess = testSuccess;
        this.init = init;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }

    public boolean isTestSuccess() {
        return testSuccess;
    }

    public void setTestSuccess(boolean testSuccess) {
        this.testSuccess = testSuccess;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }
}
