package com.solberix.spider.zcube.column.seq;

import com.solberix.api.model.AbstractColReadService;

/**
 * A stored column read value by value in row order, without a dictionary.
 */
public abstract class AbsSeqColReadService<T> extends AbstractColReadService<T> {
}
