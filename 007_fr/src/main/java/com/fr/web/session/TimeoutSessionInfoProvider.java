/*
 * Hands out one shared reminder that turns a timeout reason into an exception. The exception
 * carries a fixed error code, and the reason's text serves as both its reason and its message.
 */
package com.fr.web.session;

/**
 * 会话失效提示的提供者
 */
public class TimeoutSessionInfoProvider {

    /**
     * 所有失效原因共用的错误码
     */
    private static final String ERROR_CODE = "11300001";

    private static final TimeoutSessionInfoReminder DEFAULT_REMINDER = new TimeoutSessionInfoReminder() {
        @Override
        public TimeoutSessionException getErrorTextByType(final TimeoutSessionType type) {
            // A null type falls back to DEFAULT, so getErrorTextByType(null) yields the
            // timed-out-or-missing reason.
            final TimeoutSessionType actual = type == null ? TimeoutSessionType.DEFAULT : type;
            // A new exception is built on each call, with errorReason and getMessage both
            // returning the same reason text.
            return new TimeoutSessionException() {

                private static final long serialVersionUID = 1L;

                @Override
                public String errorCode() {
                    return ERROR_CODE;
                }

                @Override
                public String errorReason() {
                    return actual.getReason();
                }

                @Override
                public String getMessage() {
                    return actual.getReason();
                }
            };
        }
    };

    private TimeoutSessionInfoProvider() {
    }

    public static TimeoutSessionInfoReminder getTimeoutSessionInfoReminder() {
        return DEFAULT_REMINDER;
    }
}
