/*
 * Base for work and job states: a Configuration whose entries hold the state name, a wall-clock
 * timestamp and a nanosecond reading, alongside any extra entries. Subclasses build it from JSON
 * text and set the state through the protected setter.
 */
package com.fr.dp.scheduler.distributed.common.state;

import com.fr.dp.util.Configuration;

public abstract class ScheduleState extends Configuration {

    private static final long serialVersionUID = 5303251744343754368L;

    //---------------------------------------------------------------------------------------
    //state
    //---------------------------------------------------------------------------------------
    //时间戳
    protected static final String P_TIMESTAMP = "ScheduleState.timestamp";
    //纳秒时间
    protected static final String P_NANO_TIME = "ScheduleState.nanoTime";
    //状态
    protected static final String P_STATE = "ScheduleState.state";

    protected ScheduleState(String json) {
        super(json);
        // A missing timestamp reads as 0, so only a fresh state, such as one built from "{}", is
        // stamped here; a state read back from JSON keeps its recorded times.
        if (getTimestamp() == 0L) {
            setTimestamp(System.currentTimeMillis());
            setNanoTime(System.nanoTime());
        }
    }

    protected void setState(String state) {
        set(P_STATE, state);
    }

    public void setNanoTime(long nano) {
        set(P_NANO_TIME, nano);
    }

    public long getNanoTime() {
        // System.nanoTime readings can only be compared between states created in the same JVM; 0
        // means unset.
        return getLong(P_NANO_TIME, 0L);
    }

    //生成的时间戳
    public void setTimestamp(long timestamp) {
        set(P_TIMESTAMP, timestamp);
    }

    //生成的时间戳
    public long getTimestamp() {
        return getLong(P_TIMESTAMP, 0L);
    }

    //状态
    public String getState() {
        // An absent state reads as the empty string rather than null.
        return getString(P_STATE, "");
    }

    @Override
    public String toString() {
        return "ScheduleState{" +
                "state='" + getState() + '\'' +
                ", timestamp='" + getTimestamp() + '\'' +
                '}';
    }

}
