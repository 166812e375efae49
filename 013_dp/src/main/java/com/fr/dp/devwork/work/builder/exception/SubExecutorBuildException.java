/*
 * Runtime exception for a failed sub-executor build. It keeps the work name and work id beside the
 * message, so a handler can report which work failed.
 */
package com.fr.dp.devwork.work.builder.exception;

/**
 * Description: 子执行器构建异常
 */
public class SubExecutorBuildException extends RuntimeException {

    private static final long serialVersionUID = 3913623313670806965L;

    private final String workName;

    private final String workId;

    public SubExecutorBuildException(String workName, String workId, String msg) {
        super(msg);
        this.workName = workName;
        this.workId = workId;
    }

    public String getWorkName() {
        return workName;
    }

    public String getWorkId() {
        return workId;
    }
}
