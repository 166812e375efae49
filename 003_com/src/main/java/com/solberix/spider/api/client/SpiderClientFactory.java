/*
 * Hands out one connector per spider operation: appending rows, replacing rows, reading detail
 * data and erasing rows.
 */
package com.solberix.spider.api.client;

import com.solberix.spider.api.client.connector.SpiderAppendWriter;
import com.solberix.spider.api.client.connector.SpiderReader;
import com.solberix.spider.api.client.connector.SpiderReplaceWriter;
import com.solberix.spider.api.client.connector.SpiderRowEraser;

public interface SpiderClientFactory {

    SpiderAppendWriter appendWriter();

    SpiderReplaceWriter replaceWriter();

    SpiderReader reader();

    SpiderRowEraser rowEraser();
}
