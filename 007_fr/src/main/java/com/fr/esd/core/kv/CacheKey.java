package com.fr.esd.core.kv;

import java.io.Serializable;

/**
 * Key of a cached value; the query id names the query the value is the result of.
 */
public interface CacheKey extends Serializable {

    String getQueryId();
}
