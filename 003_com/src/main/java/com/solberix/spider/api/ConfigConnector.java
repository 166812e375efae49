package com.solberix.spider.api;


/**
 * The connector that changes the engine server's configuration.
 */
public interface ConfigConnector {

    boolean modifyProperty(String key, String value);
}
