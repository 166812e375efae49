package com.solberix.spider.common.exception.standard;

import com.solberix.exception.RuntimeEngineException;

/**
 * The table does not exist. It crosses the rpc boundary as an exception code.
 */
public class TableNotExistException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public TableNotExistException() {
        super();
    }
}
