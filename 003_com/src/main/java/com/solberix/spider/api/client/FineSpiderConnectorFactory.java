/*
 * Supplies the concrete connector for each kind of spider operation through one shared factory
 * instance. Every call builds a fresh connector. Each connector keeps its own channel field, so
 * callers open and close a connection per connector rather than sharing one.
 */
package com.solberix.spider.api.client;

import com.solberix.spider.api.client.connector.FineSpiderAppendWriter;
import com.solberix.spider.api.client.connector.FineSpiderReader;
import com.solberix.spider.api.client.connector.FineSpiderReplaceWriter;
import com.solberix.spider.api.client.connector.FineSpiderRowEraser;
import com.solberix.spider.api.client.connector.SpiderAppendWriter;
import com.solberix.spider.api.client.connector.SpiderReader;
import com.solberix.spider.api.client.connector.SpiderReplaceWriter;
import com.solberix.spider.api.client.connector.SpiderRowEraser;

public class FineSpiderConnectorFactory implements SpiderClientFactory {
    /**
     * Private so that the instance held in FACTORY is the only one getFactory can return.
     */
    private FineSpiderConnectorFactory(){}


    @Override
    public SpiderAppendWriter appendWriter() {
        return new FineSpiderAppendWriter();
    }

    @Override
    public SpiderReplaceWriter replaceWriter() {
        return new FineSpiderReplaceWriter();
    }

    @Override
    public SpiderReader reader() {
        return new FineSpiderReader();
    }

    @Override
    public SpiderRowEraser rowEraser() {
        return new FineSpiderRowEraser();
    }


    /**
     * Created eagerly when the class is initialized, so getFactory needs no locking.
     */
    private static final FineSpiderConnectorFactory FACTORY = new FineSpiderConnectorFactory();

    public static FineSpiderConnectorFactory getFactory(){
        return FACTORY;
    }
}
