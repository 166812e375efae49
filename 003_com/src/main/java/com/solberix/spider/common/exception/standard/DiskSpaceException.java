package com.solberix.spider.common.exception.standard;

import com.solberix.exception.RuntimeEngineException;

/**
 * There is not enough disk space. It crosses the rpc boundary as an exception code.
 */
public class DiskSpaceException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public DiskSpaceException() {
        super();
    }
}
