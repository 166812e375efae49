/*
 * An unchecked engine exception for a cache file that can no longer be found;
 * PolarsCacheFileLostExceptionHandler creates it with a retry message.
 */
package com.solberix.adapt.exception;

import com.solberix.exception.RuntimeEngineException;
import com.solberix.utils.StringUtils;
import com.fr.general.log.MessageFormatter;

public class FinePolarsCacheFileLostException extends RuntimeEngineException {
    public FinePolarsCacheFileLostException(String msg) {
        super(msg);
    }

    public FinePolarsCacheFileLostException(String message, Throwable cause) {
        super(message, cause);
    }

    public FinePolarsCacheFileLostException(Throwable cause, String format, Object... objects) {
        super(formatMsg(format, objects), cause);
    }

    /**
     * An empty format gives an empty message; otherwise MessageFormatter fills the placeholders
     * from args.
     */
    protected static String formatMsg(String format, Object... args) {
        return StringUtils.isEmpty(format) ? "" : MessageFormatter.arrayFormat(format, args).getMessage();
    }
}
