package com.fr.dp.develop.ri.entity;

/**
 * A range filter with inclusive bounds given as text, e.g. epoch milliseconds; an empty bound is not applied.
 */
public class BetweenFilterBean {

    private String start;

    private String end;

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
}
