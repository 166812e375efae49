package com.solberix.spider.common.exception;

import com.solberix.exception.DSException;

/**
 * A database of that name already exists; the message is the database name.
 */
public class DSDBExistException extends DSException {

    private static final long serialVersionUID = 1L;

    public DSDBExistException(String dbName) {
        super(dbName);
    }
}
