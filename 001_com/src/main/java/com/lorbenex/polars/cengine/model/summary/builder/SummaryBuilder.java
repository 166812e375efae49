/*
 * Accumulator contract: a summary that takes elements one at a time and returns itself for
 * chaining.
 */
package com.lorbenex.polars.cengine.model.summary.builder;

import com.lorbenex.polars.cengine.model.summary.object.SummaryObject;

public interface SummaryBuilder extends SummaryObject {
    /**
     * 加入一个新值
     *
     * @param element
     */
    SummaryBuilder addElement(SummaryObject element);
}
