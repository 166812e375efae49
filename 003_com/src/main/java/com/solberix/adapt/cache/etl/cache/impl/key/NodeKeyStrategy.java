package com.solberix.adapt.cache.etl.cache.impl.key;

import com.solberix.adapt.parser.impl.BlockNodeMeta;

/**
 * Names the cache block of an edit step from the status before the step and the step itself. The
 * same status and step always give the same block.
 */
public interface NodeKeyStrategy<S, O> {

    BlockNodeMeta generateCacheKey(S status, O operator);
}
