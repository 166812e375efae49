/*
 * Runtime exception for a failed component build. It wraps the cause and also holds a BuildLog for
 * the workbook's id and name, marked as failed and carrying the cause's message.
 * getExceptionResult returns that log.
 */
package com.fr.dp.devwork.work.builder.exception;

import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.monitor.log.build.BuildLog;

/**
 * Description: 组件构建异常
 */
public class ComponentBuildException extends RuntimeException {

    private static final long serialVersionUID = 3913623313670806965L;

    private final BuildLog buildLog;

    public ComponentBuildException(DPWorkBook dpWorkBook, Throwable cause) {
        super(cause);
        this.buildLog = BuildLog.Builder.aBuildLog(dpWorkBook.getId()).withNodeName(dpWorkBook.getName())
                .build();
        this.buildLog.setSuccess(false);
        this.buildLog.setMessage(cause.getMessage());
    }

    public Object getExceptionResult() {
        return buildLog;
    }
}
