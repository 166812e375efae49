/*
 * Schedule state for a whole work run, with no entries beyond those of ScheduleState. The of
 * factories build a new state, and fromJSON restores one with its stored times.
 */
package com.fr.dp.scheduler.distributed.common.state;

import com.fr.dp.util.Configuration;

public class WorkState extends ScheduleState {

    private static final long serialVersionUID = -994953742219872369L;

    private WorkState(String json) {
        super(json);
    }

    public static WorkState of(String state) {
        WorkState s = new WorkState("{}");
        s.setState(state);
        return s;
    }

    public static WorkState of(String state, Configuration conf) {
        WorkState s = new WorkState("{}");
        // conf is merged first and the state and times are written after it, so an old timestamp
        // copied from conf never survives into the new state.
        s.merge(conf, true);
        s.setState(state);
        s.setTimestamp(System.currentTimeMillis());
        s.setNanoTime(System.nanoTime());
        return s;
    }

    public static WorkState fromJSON(String json) {
        return new WorkState(json);
    }


    @Override
    public String toString() {
        return "WorkState{" +
                "state='" + getState() + '\'' +
                ", timestamp='" + getTimestamp() + '\'' +
                '}';
    }

}
