package com.fr.dp.schedule.domian.entities.endtime;

/**
 * When a repeating schedule ends: type is an EndTimeType value; value is the end time text for
 * CUSTOM_TIME and the number of extra runs for EXTRA_TIMES.
 */
public class EndTimeEntity {

    private int type;

    private Object value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
