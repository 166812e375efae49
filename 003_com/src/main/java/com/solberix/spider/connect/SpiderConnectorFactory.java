package com.solberix.spider.connect;

/**
 * Enum singleton holding the active connector, which is a DefaultPickSpiderConnector until
 * register replaces it for all later get calls.
 */
public enum SpiderConnectorFactory {
    INSTANCE;

    private SpiderConnector spiderConnector = new DefaultPickSpiderConnector();

    public SpiderConnector get() {
        return spiderConnector;
    }

    public void register(SpiderConnector spiderConnector) {
        this.spiderConnector = spiderConnector;
    }
}
