package com.solberix.spider.common.exception;

import com.solberix.exception.DSException;

/**
 * The cached relation of a table is being generated right now; the message is the relation cache name.
 */
public class DSRelationGeneratingException extends DSException {

    private static final long serialVersionUID = 1L;

    public DSRelationGeneratingException(String cacheName) {
        super(cacheName);
    }
}
