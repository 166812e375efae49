package com.solberix.spider.api;

import com.solberix.spider.api.client.connector.SpiderAppendWriter;
import com.solberix.spider.api.client.connector.SpiderReplaceWriter;

import java.util.function.Supplier;

/**
 * Where the writers that append rows to, or replace the rows of, engine tables come from. A
 * register sets the suppliers, which make a new writer for each use.
 */
public class FineSpiderWriterFactory {

    private static final FineSpiderWriterFactory FACTORY = new FineSpiderWriterFactory();

    private volatile Supplier<? extends SpiderAppendWriter> appenderWriter;
    private volatile Supplier<? extends SpiderReplaceWriter> replaceWriter;

    private FineSpiderWriterFactory() {
    }

    public static FineSpiderWriterFactory getFactory() {
        return FACTORY;
    }

    public FineSpiderWriterFactory setAppenderWriter(Supplier<? extends SpiderAppendWriter> appenderWriter) {
        this.appenderWriter = appenderWriter;
        return this;
    }

    public FineSpiderWriterFactory setReplaceWriter(Supplier<? extends SpiderReplaceWriter> replaceWriter) {
        this.replaceWriter = replaceWriter;
        return this;
    }
}
