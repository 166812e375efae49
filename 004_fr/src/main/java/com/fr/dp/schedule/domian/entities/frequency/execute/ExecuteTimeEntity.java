/*
 * Serializable hour-and-minute pair with a zero-padded text form.
 */
package com.fr.dp.schedule.domian.entities.frequency.execute;

import java.io.Serializable;

/**
 * Time of day, hour and minute, at which a detailed frequency fires.
 */
public class ExecuteTimeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int hour;

    private int minute;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    @Override
    public String toString() {
        // Pads each part to two digits, so hour 7 and minute 5 give "07:05". The values are not
        // range-checked, so 25 and 70 give "25:70".
        return String.format("%02d:%02d", hour, minute);
    }
}
