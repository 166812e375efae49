/*
 * Wraps the DP logger so that every message starts with a role tag and a caller-supplied prefix,
 * as in "[SCHD-MASTER] prefix: msg". Instances come only from the five static with* factories, one
 * per tag, and their fields are final.
 */
package com.fr.dp.scheduler.distributed.common.log;

import com.fr.dp.log.DPLogger;
import com.fr.general.log.MessageFormatter;

public class ScheduleLogger {

    private static final String TAG_MASTER = "[SCHD-MASTER]";

    private static final String TAG_WORKER = "[SCHD-WORKER]";

    private static final String TAG_COMMON = "[SCHD-COMMON]";

    private static final String TAG_COMPONENT = "[SCHD-COMPONENT]";

    private static final String TAG_ADAPTER = "[SCHD-ADAPTER]";

    private final String tag;

    private final String prefix;

    private ScheduleLogger(String tag, String value) {
        this.tag = tag;
        this.prefix = value;
    }

    public void debug(String msg, Object... args) {
        // Only the tag and prefix go through String.format; msg and args are handed to the logger
        // unformatted.
        DPLogger.getLogger().debug(String.format("%s %s: ", this.tag, this.prefix) + msg, args);
    }

    public void info(String msg, Object... args) {
        DPLogger.getLogger().info(String.format("%s %s: ", this.tag, this.prefix) + msg, args);
    }

    public void error(String msg, Object... args) {
        DPLogger.getLogger().error(String.format("%s %s: ", this.tag, this.prefix) + msg, args);
    }

    /**
     * Substitutes args into msg here with MessageFormatter.arrayFormat, so the logger receives a
     * finished string together with the throwable.
     */
    public void error(Throwable e, String msg, Object... args) {
        MessageFormatter.FormattingTuple tuple = MessageFormatter.arrayFormat(msg, args);
        DPLogger.getLogger().error(String.format("%s %s: ", this.tag, this.prefix) + tuple.getMessage(), e);
    }


    public static ScheduleLogger withMaster(String value) {
        return new ScheduleLogger(TAG_MASTER, value);
    }

    public static ScheduleLogger withWorker(String value) {
        return new ScheduleLogger(TAG_WORKER, value);
    }

    public static ScheduleLogger withCommon(String value) {
        return new ScheduleLogger(TAG_COMMON, value);
    }

    public static ScheduleLogger withComponent(String value) {
        return new ScheduleLogger(TAG_COMPONENT, value);
    }

    public static ScheduleLogger withAdapter(String value) {
        return new ScheduleLogger(TAG_ADAPTER, value);
    }

}
