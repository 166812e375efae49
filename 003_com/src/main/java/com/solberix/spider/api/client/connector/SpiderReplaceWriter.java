/*
 * Connector type for replacing data with a stream of table rows.
 */
package com.solberix.spider.api.client.connector;

import com.solberix.selector.api.common.CommonTableRow;

import java.util.Iterator;

public abstract class SpiderReplaceWriter extends AbstractSpiderClient {
    public abstract void replaceData(Iterator<CommonTableRow> streamRows);

}
