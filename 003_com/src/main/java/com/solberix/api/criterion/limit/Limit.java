package com.solberix.api.criterion.limit;

import com.solberix.api.criterion.Immutable;

import java.io.Serializable;

/**
 * Takes at most getLimit() rows after skipping getOffset() rows.
 */
public interface Limit extends Serializable, Immutable {

    int getLimit();

    int getOffset();
}
