package com.solberix.spider.common.exception.standard;

import com.solberix.exception.RuntimeEngineException;

/**
 * The process has too many open files. It crosses the rpc boundary as an exception code.
 */
public class TooManyOpenFilesException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public TooManyOpenFilesException() {
        super();
    }
}
