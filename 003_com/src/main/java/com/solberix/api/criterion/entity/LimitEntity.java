package com.solberix.api.criterion.entity;

import com.solberix.api.criterion.limit.Limit;

/**
 * A source entity of which only a limited range of rows is read.
 */
public interface LimitEntity extends SourceEntity {

    Limit getLimit();
}
