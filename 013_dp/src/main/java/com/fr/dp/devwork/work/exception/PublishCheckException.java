package com.fr.dp.devwork.work.exception;

/**
 * Thrown when the checks run before publishing a work fail. The message is the formatted check
 * log, which callers pass on to the user as it is.
 */
public class PublishCheckException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String workId;

    public PublishCheckException(String workId, String checkLog) {
        super(checkLog);
        this.workId = workId;
    }

    public String getWorkId() {
        return workId;
    }
}
