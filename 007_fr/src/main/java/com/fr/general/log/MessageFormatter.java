package com.fr.general.log;

/**
 * Fills "{}" placeholders of a log message with arguments; a throwable as last argument without
 * a placeholder is kept apart.
 */
public class MessageFormatter {

    private MessageFormatter() {
    }

    public static FormattingTuple format(String pattern, Object arg) {
        return arrayFormat(pattern, new Object[]{arg});
    }

    public static FormattingTuple arrayFormat(String pattern, Object[] args) {
        org.slf4j.helpers.FormattingTuple tuple = org.slf4j.helpers.MessageFormatter.arrayFormat(pattern, args);
        return new FormattingTuple(tuple.getMessage(), tuple.getArgArray(), tuple.getThrowable());
    }

    /**
     * Formatted message with its arguments and throwable.
     */
    public static class FormattingTuple {

        private final String message;

        private final Object[] argArray;

        private final Throwable throwable;

        public FormattingTuple(String message, Object[] argArray, Throwable throwable) {
            this.message = message;
            this.argArray = argArray;
            this.throwable = throwable;
        }

        public String getMessage() {
            return message;
        }

        public Object[] getArgArray() {
            return argArray;
        }

        public Throwable getThrowable() {
            return throwable;
        }
    }
}
