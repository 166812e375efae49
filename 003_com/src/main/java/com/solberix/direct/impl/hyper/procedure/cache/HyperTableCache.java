/*
 * Fixes TableCache's criteria type to HyperCriteria.
 */
package com.solberix.direct.impl.hyper.procedure.cache;

import com.solberix.selector.api.hyper.HyperCriteria;

public interface HyperTableCache<T> extends TableCache<T,HyperCriteria> {

}
