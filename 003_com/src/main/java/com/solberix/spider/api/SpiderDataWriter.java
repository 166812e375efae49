/*
 * Receiver for streamed table rows, which implementations consume by overriding writeData.
 */
package com.solberix.spider.api;

import com.solberix.selector.api.common.CommonTableRow;

import java.util.Iterator;

public interface SpiderDataWriter {

    default void writeData(Iterator<CommonTableRow> streamRows){
        // no-op by default
    }

}
