package com.solberix.api.datamodel.operation.summary.builder;

import com.solberix.impl.datamodel.operation.summary.object.SummaryObject;

/**
 * A builder is also a summary object, so its current result is read with the usual getters.
 */
public interface SummaryBuilder extends SummaryObject {
    /**
     * 加入一个新值
     *
     * @param element
     */
    SummaryBuilder addElement(SummaryObject element);
}
