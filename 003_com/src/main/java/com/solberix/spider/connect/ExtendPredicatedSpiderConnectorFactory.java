/*
 * Holds a static, process-wide list of extra connectors that DefaultPickSpiderConnector tries
 * after its built-in ones.
 */
package com.solberix.spider.connect;

import java.util.ArrayList;
import java.util.List;

public class ExtendPredicatedSpiderConnectorFactory {
    private static final List<PredicatedSpiderConnector> PREDICATED_SPIDER_CONNECTORS = new ArrayList<>();

    /**
     * Returns the live list itself, so callers see every later registration.
     */
    public static List<PredicatedSpiderConnector> extendPredicatedSpiderConnectors() {
        return PREDICATED_SPIDER_CONNECTORS;
    }

    public static void register(PredicatedSpiderConnector predicatedSpiderConnector) {
        PREDICATED_SPIDER_CONNECTORS.add(predicatedSpiderConnector);
    }
}
