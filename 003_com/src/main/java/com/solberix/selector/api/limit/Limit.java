package com.solberix.selector.api.limit;

import com.solberix.api.criterion.Immutable;

import java.io.Serializable;

/**
 * 条数限制
 */
public interface Limit extends Serializable, Immutable, com.solberix.api.criterion.limit.Limit {

    /**
     * 限制条数
     *
     * @return
     */
    @Override
    int getLimit();

    /**
     * 偏移量，从第几条开始
     *
     * @return
     */
    @Override
    int getOffset();
}
