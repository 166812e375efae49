package com.fr.general;

import java.text.Format;
import java.text.SimpleDateFormat;

/**
 * Default formats used when values are shown as text.
 */
public class DefaultValues {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final String TIME_PATTERN = "HH:mm:ss";

    /**
     * A new format for date and time: yyyy-MM-dd HH:mm:ss.
     */
    public Format getDateTimeFormat() {
        return new SimpleDateFormat(DATE_TIME_PATTERN);
    }

    /**
     * A new format for times: HH:mm:ss.
     */
    public Format getTimeFormat() {
        return new SimpleDateFormat(TIME_PATTERN);
    }
}
