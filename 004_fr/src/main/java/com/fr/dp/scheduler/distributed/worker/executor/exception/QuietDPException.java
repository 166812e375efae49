/*
 * A FineDPException that takes no arguments: the constructor always supplies a new QuietErrorCode,
 * whose code and description are fixed constant strings.
 */
package com.fr.dp.scheduler.distributed.worker.executor.exception;

import com.fr.dp.exception.ErrorCode;
import com.fr.dp.exception.FineDPException;

public class QuietDPException extends FineDPException {

    private static final long serialVersionUID = -4528991199506310167L;

    public QuietDPException() {
        super(new QuietErrorCode());
    }

    static class QuietErrorCode implements ErrorCode {

        @Override
        public String getCode() {
            return "";
        }

        @Override
        public String getDescription() {
            return "";
        }
    }
}
