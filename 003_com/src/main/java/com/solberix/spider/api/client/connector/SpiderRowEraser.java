/*
 * Connector type for erasing the rows given by a stream of table rows.
 */
package com.solberix.spider.api.client.connector;

import com.solberix.selector.api.common.CommonTableRow;

import java.util.Iterator;

public abstract class SpiderRowEraser extends AbstractSpiderClient {
    public abstract void eraseData(Iterator<CommonTableRow> streamRows);
}
