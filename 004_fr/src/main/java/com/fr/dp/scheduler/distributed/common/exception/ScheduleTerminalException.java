/*
 * Defines the exception for scheduling failures, which can be built only through the static
 * asException factories because every constructor is private. Each factory takes an ErrorCode,
 * optionally with a message and a cause, and passes them to FineDPException.
 */
package com.fr.dp.scheduler.distributed.common.exception;

import com.fr.dp.exception.ErrorCode;
import com.fr.dp.exception.FineDPException;

public class ScheduleTerminalException extends FineDPException {

    private static final long serialVersionUID = 8554197921003384672L;

    private ScheduleTerminalException(ErrorCode errorCode) {
        super(errorCode);
    }

    private ScheduleTerminalException(ErrorCode errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    private ScheduleTerminalException(ErrorCode errorCode, String errorMessage, Throwable cause) {
        super(errorCode, errorMessage, cause);
    }

    public static ScheduleTerminalException asException(ErrorCode errorCode) {
        return new ScheduleTerminalException(errorCode);
    }

    public static ScheduleTerminalException asException(ErrorCode errorCode, String message) {
        return new ScheduleTerminalException(errorCode, message);
    }

    public static ScheduleTerminalException asException(ErrorCode errorCode, String message, Throwable cause) {
        // A cause that is already this type is returned unchanged, so the innermost error code and
        // message survive rethrowing through several layers; the errorCode and message given here
        // are then ignored.
        if (cause instanceof ScheduleTerminalException) {
            return (ScheduleTerminalException) cause;
        }
        return new ScheduleTerminalException(errorCode, message, cause);
    }

}
