package com.fr.schedule.base.type;

/**
 * State of a schedule task as seen through its Quartz trigger.
 */
public enum TaskState {

    /**
     * No trigger state known (not scheduled, or the state could not be read).
     */
    STATE_NONE(0),
    /**
     * Scheduled and waiting for its next fire time.
     */
    STATE_NORMAL(1),
    /**
     * Paused; it does not fire until resumed.
     */
    STATE_PAUSED(2),
    /**
     * Currently executing.
     */
    STATE_RUNNING(3),
    /**
     * The trigger will not fire any more.
     */
    STATE_COMPLETED(4);

    private final int value;

    TaskState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the state with the value, {@link #STATE_NONE} when unknown
     */
    public static TaskState fromInteger(int value) {
        for (TaskState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return STATE_NONE;
    }
}
