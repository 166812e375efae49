/*
 * A checked exception for failures while reading disk information, built from a plain message, a
 * message and cause, or a cause with a placeholder format and arguments.
 */
package com.solberix.adapt.exception;

import com.solberix.utils.StringUtils;
import com.fr.general.log.MessageFormatter;

public class FinePolarsGetDiskException extends Exception {
    public FinePolarsGetDiskException(String msg) {
        super(msg);
    }

    public FinePolarsGetDiskException(String message, Throwable cause) {
        super(message, cause);
    }

    public FinePolarsGetDiskException(Throwable cause, String format, Object... objects) {
        super(formatMsg(format, objects), cause);
    }

    /**
     * An empty format skips formatting and yields an empty message.
     */
    protected static String formatMsg(String format, Object... args) {
        return StringUtils.isEmpty(format) ? "" : MessageFormatter.arrayFormat(format, args).getMessage();
    }
}
