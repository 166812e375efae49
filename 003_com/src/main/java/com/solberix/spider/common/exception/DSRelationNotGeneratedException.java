package com.solberix.spider.common.exception;

import com.solberix.exception.DSException;

/**
 * The cached relation of a table has not been generated yet; the message is the relation cache name.
 */
public class DSRelationNotGeneratedException extends DSException {

    private static final long serialVersionUID = 1L;

    public DSRelationNotGeneratedException(String cacheName) {
        super(cacheName);
    }
}
