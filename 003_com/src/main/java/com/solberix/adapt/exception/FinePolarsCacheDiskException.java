/*
 * A checked exception for cache disk problems that reads the ETL_CACHE_DISK_LIMIT setting when
 * each instance is created, so getDiskLimit reports the limit in force at that moment.
 */
package com.solberix.adapt.exception;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.utils.StringUtils;
import com.fr.general.log.MessageFormatter;

public class FinePolarsCacheDiskException extends Exception {
    private final long diskLimit = ClientConfig.INSTANCE.getLong(ClientPropertyKey.ETL_CACHE_DISK_LIMIT);
    public FinePolarsCacheDiskException(String msg) {
        super(msg);
    }

    public long getDiskLimit() {
        return diskLimit;
    }

    public FinePolarsCacheDiskException(String message, Throwable cause) {
        super(message, cause);
    }

    public FinePolarsCacheDiskException(Throwable cause, String format, Object... objects) {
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
