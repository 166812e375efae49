package com.fr.dp.scheduler.distributed.master.event.context;

/**
 * Values shared by the watchers and the handler of one schedule event, e.g. whether the event is
 * handled as a fall-over of a lost worker.
 */
public interface ScheduleHandlerContext {

    Object get(String key, Object def);

    void set(String key, Object value);

    boolean isFallOver();

    void setFallOver(boolean fallOver);

    /**
     * The value of the key as a boolean; def when the key is unset.
     */
    default boolean getBool(String key, boolean def) {
        Object value = get(key, def);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? def : Boolean.parseBoolean(String.valueOf(value));
    }
}
