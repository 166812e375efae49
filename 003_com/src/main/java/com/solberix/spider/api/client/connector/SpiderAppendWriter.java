/*
 * Connector type for appending a stream of table rows over its channel.
 */
package com.solberix.spider.api.client.connector;

import com.solberix.selector.api.common.CommonTableRow;

import java.util.Iterator;

public abstract class SpiderAppendWriter extends AbstractSpiderClient {
    public abstract void appendData(Iterator<CommonTableRow> streamRows);
}
