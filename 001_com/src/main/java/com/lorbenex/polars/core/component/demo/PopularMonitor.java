/*
 * Receives through record each book that SimpleBookStoreReader resolves; record's body is empty,
 * so nothing is kept.
 */
package com.lorbenex.polars.core.component.demo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PopularMonitor {
    private static final Logger LOGGER = LoggerFactory.getLogger(PopularMonitor.class);

    public void record(Book book){}
}
