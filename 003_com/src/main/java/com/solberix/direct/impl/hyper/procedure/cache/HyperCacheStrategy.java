/*
 * Binds CacheStrategy's cache side to HyperCriteria.
 */
package com.solberix.direct.impl.hyper.procedure.cache;

import com.solberix.selector.api.hyper.HyperCriteria;

public interface HyperCacheStrategy<T> extends CacheStrategy<T,HyperCriteria> {

}
