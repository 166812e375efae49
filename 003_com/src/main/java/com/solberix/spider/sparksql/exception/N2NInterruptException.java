package com.solberix.spider.sparksql.exception;

import com.solberix.engine.data.transfer.JoinResultInfo;
import com.solberix.exception.RuntimeEngineException;

/**
 * A many-to-many join was stopped because it multiplied its rows; it carries the join's row counts.
 */
public class N2NInterruptException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    private final JoinResultInfo joinResultInfo;

    public N2NInterruptException(JoinResultInfo joinResultInfo) {
        super(String.valueOf(joinResultInfo));
        this.joinResultInfo = joinResultInfo;
    }

    public JoinResultInfo getJoinResultInfo() {
        return joinResultInfo;
    }
}
