/*
 * Cache-miss engine error with plain, cause-wrapping and formatted constructors.
 */
package com.solberix.exception;

import com.solberix.utils.StringUtils;
import com.fr.general.log.MessageFormatter;

public class FinePolarsCacheMissException extends RuntimeEngineException {


    public FinePolarsCacheMissException(String msg) {
        super(msg);
    }

    public FinePolarsCacheMissException(String message, Throwable cause) {
        super(message, cause);
    }


    /**
     * The cause comes first so that the trailing varargs can hold the format arguments.
     */
    public FinePolarsCacheMissException(Throwable cause, String format, Object ... objects) {
        super(formatMsg(format, objects), cause);
    }


    /**
     * When StringUtils.isEmpty holds for the format, the message is empty and args are ignored;
     * otherwise MessageFormatter.arrayFormat builds it.
     */
    protected static String formatMsg(String format, Object... args) {
        return StringUtils.isEmpty(format) ? "" : MessageFormatter.arrayFormat(format, args).getMessage();
    }
}
