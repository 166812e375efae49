package com.solberix.spider.common.exception.standard;

import com.solberix.exception.RuntimeEngineException;

/**
 * A host name could not be resolved. It crosses the rpc boundary as an exception code.
 */
public class UnknownHostException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public UnknownHostException() {
        super();
    }
}
