package com.fr.dp.plan.domain.entity;

import com.fr.dp.util.StringUtils;

/**
 * A time range filter given as start and end text; both empty means no filter.
 */
public class TimeSearchEntity {

    private String start;

    private String end;

    public TimeSearchEntity() {
    }

    public TimeSearchEntity(String start, String end) {
        this.start = start;
        this.end = end;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public boolean isEmpty() {
        return StringUtils.isEmpty(start) && StringUtils.isEmpty(end);
    }
}
