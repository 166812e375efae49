/*
 * Fixes ExpandProcessor's criteria type to HyperCriteria and leaves the result type open.
 */
package com.solberix.direct.impl.hyper.procedure.expand;

import com.solberix.selector.api.hyper.HyperCriteria;

public interface ExpandSummaryProcessor<R> extends ExpandProcessor<HyperCriteria, R> {
}
