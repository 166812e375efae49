package com.solberix.api.criterion.projection.aggregate;

import com.solberix.api.criterion.projection.Projection;

/**
 * A projection computed over a group of rows.
 */
public interface AggregateProjection extends Projection {
}
