/*
 * A checked exception for too many cache tasks, which reads the CACHE_TASK_MAX_SIZE setting at
 * construction so getMaxTaskCount reports the limit that applied when it was thrown.
 */
package com.solberix.adapt.exception;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.utils.StringUtils;
import com.fr.general.log.MessageFormatter;

public class FineTooManyCacheTaskException extends Exception {
    private final int maxTaskCount = ClientConfig.INSTANCE.getInt(ClientPropertyKey.CACHE_TASK_MAX_SIZE);


    public FineTooManyCacheTaskException(String msg) {
        super(msg);
    }

    public int getMaxTaskCount() {
        return maxTaskCount;
    }

    public FineTooManyCacheTaskException(String message, Throwable cause) {
        super(message, cause);
    }

    public FineTooManyCacheTaskException(Throwable cause, String format, Object... objects) {
        super(formatMsg(format, objects), cause);
    }

    /**
     * Formatting skips MessageFormatter when the format is empty and returns an empty message.
     */
    protected static String formatMsg(String format, Object... args) {
        return StringUtils.isEmpty(format) ? "" : MessageFormatter.arrayFormat(format, args).getMessage();
    }
}
